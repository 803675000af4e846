package com.quadevo.musicalfm.domain;

import java.io.Serializable;

public class Mensagens implements Serializable{
    private static final long serialVersionUID = 6601006766832473959L;

    public int id;
    public String titulo;
    public String texto;
    /**
     * lida is 0 for unread and 1 for read; MensagensFragment depends on both values.
     */
    public int lida;


}
