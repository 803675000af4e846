package com.quadevo.musicalfm.domain;

import java.io.Serializable;

/**
 * Serializable so it can travel in a Bundle; promocao holds the related promotion.
 */
public class Ganhadores implements Serializable{
    private static final long serialVersionUID = 6601006766832473959L;

    public String ganhador_nome;
    public String ganhador_foto;
    public String ganhador_foto_id;
    public Promocoes promocao;

}
