package br.com.ixtarex.classes.beans;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Access profile; permissoes holds the codes of the permissions it grants, such as "1.1".
 */
@Data
public class Perfil {

    private int codigo;
    private String nome;
    /**
     * Starts empty so callers can add without a null check. The generated setter replaces the
     * list.
     */
    private List<String> permissoes = new ArrayList<>();

}
