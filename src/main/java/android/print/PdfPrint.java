/*
 * Drives a PrintDocumentAdapter through its two stages with no print service in between: layout
 * with the held attributes, then, from inside the layout callback, opening the target file and
 * writing every page into it. Each adapter outcome becomes exactly one listener call: finished,
 * failed with a message, or cancelled. The descriptor opened for the write is closed before the
 * listener hears how the write ended. A layout that fails or is cancelled never opens or touches
 * the file.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Prints a PrintDocumentAdapter (such as a WebView's) straight into a PDF file, without the
 * system print dialog. It is in android.print because the adapters' layout and write callbacks
 * can only be made from this package.
 */
public class PdfPrint {

	public interface PdfPrintListener {
		void onWriteFinished();

		void onWriteFailed(String errorMsg);

		void onCancelled();
	}

	private final PrintAttributes printAttributes;

	public PdfPrint(PrintAttributes printAttributes) {
		this.printAttributes = printAttributes;
	}

	public void print(final PrintDocumentAdapter printAdapter, final File file, final PdfPrintListener listener) {
		printAdapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
				final ParcelFileDescriptor output;
				try {
					// MODE_TRUNCATE empties an existing file first, so a shorter PDF does not keep
					// the tail of an older one; MODE_CREATE makes the file when it is absent.
					output = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
							| ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
				} catch (IOException e) {
					// If the file cannot be opened, the adapter is never asked to write; the
					// listener gets the exception's message, which can be null.
					listener.onWriteFailed(e.getMessage());
					return;
				}
				// The CancellationSignal is created here and kept nowhere, so no caller can cancel
				// the write; a cancel can only come from the adapter itself.
				printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
						new PrintDocumentAdapter.WriteResultCallback() {
							@Override
							public void onWriteFinished(PageRange[] pages) {
								close(output);
								listener.onWriteFinished();
							}

							@Override
							public void onWriteFailed(CharSequence error) {
								close(output);
								// String.valueOf turns a null error into the text "null", so the
								// listener never gets a null message.
								listener.onWriteFailed(String.valueOf(error));
							}

							@Override
							public void onWriteCancelled() {
								close(output);
								listener.onCancelled();
							}
						});
			}

			@Override
			public void onLayoutFailed(CharSequence error) {
				listener.onWriteFailed(String.valueOf(error));
			}

			@Override
			public void onLayoutCancelled() {
				listener.onCancelled();
			}
		}, null);
	}

	private static void close(ParcelFileDescriptor descriptor) {
		try {
			descriptor.close();
		} catch (IOException ignored) {
			// The file was written or failed already; nothing is left to tell.
		}
	}
}
