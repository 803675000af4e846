package com.quadevo.musicalfm.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class Promocoes implements Serializable{
    private static final long serialVersionUID = 6601006766832473959L;

    public String titulo;
    public String descricao;
    public String situacao;
    public String participar;
    public String sorteio;
    public String banner;
    public String regulamento;
    /**
     * Raw ArrayLists: element types aren't checked, so readers must cast each element themselves.
     */
    public ArrayList ganhadores;
    public ArrayList oferecimento;
    public boolean selected;
}
