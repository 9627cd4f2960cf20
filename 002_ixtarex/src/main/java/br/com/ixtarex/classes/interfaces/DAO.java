/*
 * Generic persistence contract: writes report success as booleans, and reads fetch one record by
 * string id or return lists.
 */
package br.com.ixtarex.classes.interfaces;

import java.util.List;

public interface DAO<T> {

    public boolean inserir(T objeto);
    public boolean alterar(T objeto);
    public boolean excluir(String id);

    public T get(String id);
    public List<T> listar();
    public List<T> listarFiltro(String filtro);

}
