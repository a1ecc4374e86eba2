/*
 * An empty class that declares no fields or methods.
 */
package co.dalrimex.viswas.Common;

public class Data {

}
