/*
 * Plain holder for one attribute value: its key, display label and price, which
 * ListAttributeValuesAdapter shows with two decimals.
 */
package gr.selratro.onikolas.CMLists;

public class ListAttributeItem {

    public String key;
    public String label;
    public double value;

}
