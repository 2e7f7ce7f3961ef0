/*
 * Generic listener interface that declares no methods.
 */
package app.ad.ui.list;

public interface ItemClickListener<T> {

}
