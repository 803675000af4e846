package com.quadevo.musicalfm.domain;

import java.io.Serializable;

public class Programas implements Serializable{
    private static final long serialVersionUID = 6601006766832473959L;

    public long id;
    public String titulo;
    public String descricao;
    /**
     * Digits 0 to 6 name weekdays, 0 being Sunday; other characters are ignored when sharing.
     */
    public String dias;
    public String horainicio;
    public String horatermino;
    public String imagem;
    public Integer indicadorCor;
    public boolean selected;
}
