/*
 * Subclasses the support FileProvider unchanged, giving it its own class name.
 */
package com.pk.systemintegrations.panelscreendesign.Utility;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
