package br.com.ixtarex.classes.beans;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Content of one dashboard card: title, value and a description line.
 */
@Data
@AllArgsConstructor
public class CardModel {

    /**
     * There is no no-args constructor. All three text values are given at construction.
     */
    private String titulo;
    private String valor;
    private String descricao;

}
