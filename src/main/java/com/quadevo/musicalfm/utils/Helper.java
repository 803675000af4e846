/*
 * Holds the server endpoint URLs and the POST parameter keys; SaveMyServer posts to PATH_MY_SERVER
 * using the keys from NOME through EXECUCAO as form field names.
 */
package com.quadevo.musicalfm.utils;

public class Helper {

    public static final String PATH_TO_SERVER_USER_MSG = "https://radio-server.example/radioapp/json/ouvintemensagem.php";
    public static final String PATH_TO_SERVER_USER_LIDA = "https://radio-server.example/radioapp/json/lidamensagem.php";
    public static final String PATH_TO_SERVER_USER_EXCLUI = "https://radio-server.example/radioapp/json/excluimensagem.php";

    public static final String PATH_MY_SERVER = "https://radio-server.example/radioapp/ouvinte/add.php";

    /**
     * Changing any of these values changes the field names the server receives.
     */
    public static final String NOME = "nome";
    public static final String EMAIL = "email";
    public static final String PLATAFORMA = "plataforma";
    public static final String LINK_FACEBOOK = "link_facebook";
    public static final String ID_FACEBOOK = "id_facebook";
    public static final String TOKEN_FCM = "token_fcm";
    public static final String ID_RADIO = "id_radio";
    public static final String EXECUCAO = "execucao";
}
