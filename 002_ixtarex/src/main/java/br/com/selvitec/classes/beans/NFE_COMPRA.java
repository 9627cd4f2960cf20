/*
 * Holds a purchase note as the import builds it: its number, its supplier, its entry date, and an
 * item list that starts empty.
 */
package br.com.selvitec.classes.beans;

import br.com.ixtarex.classes.beans.Cliente;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Purchase NF-e (table NFE_COMPRA) with its items.
 */
@Data
public class NFE_COMPRA {

    private int numero_nfe;
    private Cliente fornecedor;
    private LocalDate data_digitacao;
    private List<NFE_ITEM_COMPRA> itens = new ArrayList<>();

}
