/*
 * Subclasses FileProvider without adding members, so it inherits FileProvider's behavior
 * unchanged.
 */
package co.dalrimex.viswas;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
