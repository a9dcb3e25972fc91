/*
 * Share button that renders the linked EditText as a PNG and offers it to other apps.
 * doSpecialAction rebuilds the share Intent through updateShareIntent, starts the chooser and then
 * runs the base action; onClick takes the same path. updateShareIntent adds the no-suggestions
 * input flag and clears focus for the capture, deletes earlier share images from the cache
 * directory, draws the editor into a new file and wraps its FileProvider URI in a chooser Intent.
 * Any failure leaves the Intent null, and that stops the share.
 */
package tv.sticky.android.portlandtimbersemojipack;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Random;

public class TimojiShareButton extends EditorButton implements View.OnClickListener {
	private Intent mIntent;

	public TimojiShareButton(Context context) {
		this(context, null);
	}

	public TimojiShareButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.buttonStyle);
	}

	public TimojiShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onClick(View view) {
		doSpecialAction(view);
	}

	public void updateShareIntent(Context context) {
		EditText editor = getEditor();
		if (getEditor() == null)
			return;

		// The original input type is kept so it can be restored at the end, whether or not the
		// image was built.
		int inputType = editor.getInputType();
		editor.setInputType(inputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		editor.clearFocus();

		try {
			File cacheDir = context.getCacheDir();
			FilenameFilter prefixFilter = new FilenameFilter() {
				@Override
				public boolean accept(File file, String filename) {
					return filename.startsWith("appshare") || filename.startsWith("timbers");
				}
			};

			File[] files = cacheDir.listFiles(prefixFilter);
			// Files starting with appshare or timbers are deleted first, so only the newest share
			// image stays in the cache.
			for (File file : files) {
				file.delete();
			}

			Random generator = new Random();
			// The name gets a random number from 0 to 99998, for example timbers4213.png.
			File file = new File(cacheDir, "timbers" + generator.nextInt(99999) + ".png");
			try (FileOutputStream stream = new FileOutputStream(file)) {
				editor.buildDrawingCache();
				// The editor's drawing cache is copied into a new bitmap and written as PNG;
				// try-with-resources closes the stream.
				Bitmap bitmap = Bitmap.createBitmap(editor.getDrawingCache());

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.flush();
			}

			file.setReadable(true, false);
			// The authority must match a FileProvider declared for the app, or getUriForFile
			// throws and the catch below clears the Intent.
			Uri uri = FileProvider.getUriForFile(context, "tv.sticky.android.portlandtimbersemojipack.data.TimojiFileProvider", file);

			mIntent = new Intent(android.content.Intent.ACTION_SEND);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			mIntent.putExtra(Intent.EXTRA_STREAM, uri);
			mIntent.setType("image/png");

			// The send Intent is wrapped in a chooser titled from chooserTitle, and the chooser is
			// what gets started.
			mIntent = Intent.createChooser(mIntent, getResources().getString(R.string.chooserTitle));
		} catch (Exception e) {
			e.printStackTrace();
			mIntent = null;
		}

		editor.setInputType(inputType);
	}

	@Override
	public void doSpecialAction(View view) {
		if (getEditor() == null)
			return;
		Context context = getContext();
		updateShareIntent(context);
		// A null Intent means the image or its URI could not be built, so neither the activity nor
		// the base action runs.
		if (mIntent == null)
			return;
		context.startActivity(mIntent);
		super.doSpecialAction(view);
	}
}
