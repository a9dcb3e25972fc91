/*
 * Subclasses the androidx FileProvider without changes, giving the app its own provider class.
 */
package tv.sticky.android.portlandtimbersemojipack.data;

import androidx.core.content.FileProvider;

public class TimojiFileProvider extends FileProvider {
}
