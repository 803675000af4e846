package com.quadevo.musicalfm.domain;

import java.io.Serializable;

public class Top10 implements Serializable{
    private static final long serialVersionUID = 6601006766832473959L;

    public String titulo;
    public String artista;
    /**
     * Kept as text and set directly on a TextView, not as a number.
     */
    public String posicao;
    public String link;
}
