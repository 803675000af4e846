/*
 * Stores and reads a single user profile and a list of notifications in the local SQLite database
 * created by CriaBanco, using its column-name constants. Every method opens its own database
 * handle from the shared helper, runs one insert, query, update or delete, then closes it, so
 * calls need no set-up order beyond constructing the object. Updates target one row by its _id,
 * while the delete methods clear an entire table. The two load methods return a cursor already
 * moved to its first row, and countNaoLidas builds on carregaNotificacao.
 */
package com.quadevo.musicalfm.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BancoController {
    /**
     * Reassigned by each method to a fresh handle and closed before that method returns; no handle
     * is kept open between calls.
     */
    private SQLiteDatabase db;
    /**
     * Helper that creates or upgrades the schema; it is built in the constructor but opens no
     * database until a method asks for one.
     */
    private CriaBanco banco;

    public BancoController(Context context) {
        this.banco = new CriaBanco(context);
    }

    /**
     * Writes one new perfil row from the arguments, letting SQLite assign _id, and turns the
     * outcome into a status message instead of throwing.
     */
    public String insereDados(int ouvinte, String nome, String primeiro_nome, String ultimo_nome, String email, String id_facebook, String link_facebook, int qtd_execucao, int sincronizado, String token_fcm) {
        this.db = this.banco.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CriaBanco.OUVINTE, ouvinte);
        values.put(CriaBanco.NOME, nome);
        values.put(CriaBanco.PRIMEIRO_NOME, primeiro_nome);
        values.put(CriaBanco.ULTIMO_NOME, ultimo_nome);
        values.put(CriaBanco.EMAIL, email);
        values.put(CriaBanco.ID_FACEBOOK, id_facebook);
        values.put(CriaBanco.LINK_FACEBOOK, link_facebook);
        values.put(CriaBanco.QTD_EXECUCAO, qtd_execucao);
        values.put(CriaBanco.SINCRONIZADO, sincronizado);
        values.put(CriaBanco.TOKEN_FCM, token_fcm);
        // insert reports failure by returning -1 rather than throwing, which the check below maps
        // to the error text; any other value is the new row id.
        long resultado = this.db.insert(CriaBanco.PERFIL, null, values);
        this.db.close();
        if (resultado == -1) {
            return "Erro ao inserir Perfil";
        }
        return "Perfil Inserido com sucesso";
    }

    /**
     * Reads every perfil row with all columns, with no filter or ordering, and positions the
     * cursor on the first row; on an empty table moveToFirst has no row to land on.
     */
    public Cursor carregaDados() {
        String[] colunas = new String[]{CriaBanco.ID, CriaBanco.OUVINTE, CriaBanco.NOME, CriaBanco.PRIMEIRO_NOME, CriaBanco.ULTIMO_NOME, CriaBanco.EMAIL, CriaBanco.ID_FACEBOOK, CriaBanco.LINK_FACEBOOK, CriaBanco.QTD_EXECUCAO, CriaBanco.SINCRONIZADO, CriaBanco.TOKEN_FCM};
        this.db = this.banco.getReadableDatabase();
        Cursor cursor = this.db.query(CriaBanco.PERFIL, colunas, null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        this.db.close();
        return cursor;
    }

    public void alterarQtdExecucao(int _id, int qtdExecucao) {
        this.db = this.banco.getWritableDatabase();
        // With _id 7 the clause is "_id=7"; when no row matches, update changes nothing and raises
        // no error.
        String where = "_id=" + _id;
        ContentValues values = new ContentValues();
        // Stores one more than the value passed, so a caller passing 3 leaves qtd_execucao at 4;
        // the current column value is not read here.
        values.put(CriaBanco.QTD_EXECUCAO, qtdExecucao + 1);
        this.db.update(CriaBanco.PERFIL, values, where, null);
        this.db.close();
    }

    /**
     * Overwrites the six identity columns of one profile while leaving ouvinte, qtd_execucao,
     * sincronizado and token_fcm untouched.
     */
    public void alterarInfoUser(int _id, String nome, String primeiro_nome, String ultimo_nome, String email, String id_facebook, String link_facebook) {
        this.db = this.banco.getWritableDatabase();
        String where = "_id=" + _id;
        ContentValues values = new ContentValues();
        values.put(CriaBanco.NOME, nome);
        values.put(CriaBanco.PRIMEIRO_NOME, primeiro_nome);
        values.put(CriaBanco.ULTIMO_NOME, ultimo_nome);
        values.put(CriaBanco.EMAIL, email);
        values.put(CriaBanco.ID_FACEBOOK, id_facebook);
        values.put(CriaBanco.LINK_FACEBOOK, link_facebook);
        this.db.update(CriaBanco.PERFIL, values, where, null);
        this.db.close();
    }

    public void gravarIdRadioHands(int _id, int ouvinte) {
        this.db = this.banco.getWritableDatabase();
        String where = "_id=" + _id;
        ContentValues values = new ContentValues();
        values.put(CriaBanco.OUVINTE, ouvinte);
        this.db.update(CriaBanco.PERFIL, values, where, null);
        this.db.close();
    }

    public void atualizaSincronizado(int _id, int sincronizado) {
        this.db = this.banco.getWritableDatabase();
        String where = "_id=" + _id;
        ContentValues values = new ContentValues();
        values.put(CriaBanco.SINCRONIZADO, sincronizado);
        this.db.update(CriaBanco.PERFIL, values, where, null);
        this.db.close();
    }

    public void atualizaTokenFcm(int _id, String tokenFcm) {
        this.db = this.banco.getWritableDatabase();
        String where = "_id=" + _id;
        ContentValues values = new ContentValues();
        values.put(CriaBanco.TOKEN_FCM, tokenFcm);
        this.db.update(CriaBanco.PERFIL, values, where, null);
        this.db.close();
    }

    /**
     * Passing a null where clause to delete removes every perfil row.
     */
    public void deletaPerfil() {
        this.db = this.banco.getReadableDatabase();
        this.db.delete(CriaBanco.PERFIL, null, null);
        this.db.close();
    }

    /**
     * Same pattern as insereDados for the notificacao table: a -1 from insert yields the error
     * text.
     */
    public String insereNotificacao(int id_site_notificacao, String mensagem, String status) {
        this.db = this.banco.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CriaBanco.ID_SITE_NOTIFICACAO, id_site_notificacao);
        values.put(CriaBanco.MENSAGEM, mensagem);
        values.put(CriaBanco.STATUS, status);
        long resultado = this.db.insert(CriaBanco.NOTIFICACAO, null, values);
        this.db.close();
        if (resultado == -1) {
            return "Erro ao inserir notificacao";
        }
        return "Notificação Inserida com sucesso";
    }

    /**
     * Changes only the status column of the notification whose _id matches.
     */
    public void atualizaStatus(int _id, String status) {
        this.db = this.banco.getWritableDatabase();
        String where = "_id=" + _id;
        ContentValues values = new ContentValues();
        values.put(CriaBanco.STATUS, status);
        this.db.update(CriaBanco.NOTIFICACAO, values, where, null);
        this.db.close();
    }

    /**
     * Null where clause, so every notification is removed.
     */
    public void deletaNotificacao() {
        this.db = this.banco.getReadableDatabase();
        this.db.delete(CriaBanco.NOTIFICACAO, null, null);
        this.db.close();
    }

    public Cursor carregaNotificacao() {
        String[] colunas = new String[]{CriaBanco.ID, CriaBanco.ID_SITE_NOTIFICACAO, CriaBanco.MENSAGEM, CriaBanco.STATUS};
        this.db = this.banco.getReadableDatabase();
        Cursor cursor = this.db.query(CriaBanco.NOTIFICACAO, colunas, null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        this.db.close();
        return cursor;
    }

    /**
     * Counts all rows returned by carregaNotificacao, whatever their status, and closes the cursor
     * after reading the count.
     */
    public int countNaoLidas() {
        Cursor cursor = carregaNotificacao();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
