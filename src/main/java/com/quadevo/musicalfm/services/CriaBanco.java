/*
 * Defines the on-disk schema of the app's local database: the constants name its two tables and
 * their columns for use in queries, onCreate builds the perfil and notificacao tables, and
 * onUpgrade discards both and rebuilds them when VERSAO is above the version stored on the device.
 */
package com.quadevo.musicalfm.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CriaBanco extends SQLiteOpenHelper {
    public static final String EMAIL = "email";
    /**
     * Shared primary-key column name used by both tables.
     */
    public static final String ID = "_id";
    public static final String ID_FACEBOOK = "id_facebook";
    public static final String ID_SITE_NOTIFICACAO = "id_site_notificacao";
    public static final String LINK_FACEBOOK = "link_facebook";
    public static final String MENSAGEM = "mensagem";
    public static final String NOME = "nome";
    public static final String NOTIFICACAO = "notificacao";
    public static final String OUVINTE = "ouvinte";
    public static final String PERFIL = "perfil";
    public static final String PRIMEIRO_NOME = "primeiro_nome";
    public static final String QTD_EXECUCAO = "qtd_execucao";
    public static final String SINCRONIZADO = "sincronizado";
    public static final String STATUS = "status";
    public static final String TOKEN_FCM = "token_fcm";
    public static final String ULTIMO_NOME = "ultimo_nome";
    private static final String NOME_BANCO = "radiohandsapp.db";
    private static final int VERSAO = 105;

    public CriaBanco(Context context) {
        // Raising VERSAO runs onUpgrade.
        super(context, NOME_BANCO, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here must stay equal to the constants above, since callers build their
        // queries from the constants.
        db.execSQL("CREATE TABLE perfil (_id integer primary key autoincrement, ouvinte integer, nome text, primeiro_nome text, ultimo_nome text, email text, id_facebook text, link_facebook text, qtd_execucao integer,sincronizado integer,token_fcm text)");
        db.execSQL("CREATE TABLE notificacao (_id integer primary key autoincrement, id_site_notificacao text, mensagem text, status text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping both tables before onCreate means an upgrade erases all saved profile and
        // notification data rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS perfil");
        db.execSQL("DROP TABLE IF EXISTS notificacao");
        onCreate(db);
    }
}
