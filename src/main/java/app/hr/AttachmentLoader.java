/*
 * Turns a picked content Uri into a FileOk or a FailResult carrying a Thai message, running as a
 * coroutine body. It reads the bytes, rejects empty or oversized input, derives a file-name stem
 * from the provider's display name, then branches on the first four bytes: a %PDF header passes
 * the bytes on as .pdf, and anything else must decode as a bitmap and goes through downscale,
 * whose JPEG output is named .jpg. Each I/O step catches its own Throwable and turns it into null
 * or a zero default.
 */
package app.hr;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Reads the picked attachment: PDFs are passed through up to 3 MB, images are
 * re-encoded as JPEG with their EXIF rotation applied.
 */
public final class AttachmentLoader extends SuspendLambda implements Function2<Object, Object, Object>
{

	public final Context context;
	public final Uri uri;
	public Object result;

	public AttachmentLoader(Context context, Uri uri, Continuation continuation)
	{
		// Arity 2 matches Function2: the scope and the continuation.
		super(2, continuation);
		this.context = context;
		this.uri = uri;
	}

	@Override
	public final Object invoke(Object coroutineScope, Object continuation)
	{
		// Each call builds a fresh instance through create, so starting the lambda again does not
		// share result.
		return ((AttachmentLoader) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Continuation create(Object value, Continuation continuation)
	{
		AttachmentLoader attachmentLoader = new AttachmentLoader(context, uri, continuation);
		// invokeSuspend reads this value back as its CoroutineScope.
		attachmentLoader.result = value;
		return attachmentLoader;
	}

	@Override
	public final Object invokeSuspend(Object object)
	{
		// Rethrows if the coroutine was resumed with a failure, before any work starts.
		ResultKt.throwOnFailure(object);
		CoroutineScope coroutineScope = (CoroutineScope) result;
		Object readResult;
		try
		{
			InputStream inputStream = context.getContentResolver().openInputStream(uri);
			if (inputStream == null)
				readResult = null;
			else
			{
				byte[] bs;
				try
				{
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[65536];
					// stop reading once more than 16 MB has been buffered
					while (true)
					{
						int read = inputStream.read(buffer);
						// A read of 0 or -1 ends the loop; with full 64 KB reads a 20 MB file
						// stops after 257 chunks, at 16842752 bytes.
						if (read > 0)
						{
							byteArrayOutputStream.write(buffer, 0, read);
							if (byteArrayOutputStream.size() <= 16777216)
								continue;
						}
						bs = byteArrayOutputStream.toByteArray();
						break;
					}
				}
				catch (Throwable throwable)
				{
					// Closes the stream with the original throwable kept as primary, then the
					// outer catch turns it into a failure.
					CloseableKt.closeFinally(inputStream, throwable);
					throw throwable;
				}
				CloseableKt.closeFinally(inputStream, null);
				readResult = bs;
			}
		}
		catch (Throwable throwable)
		{
			readResult = ResultKt.createFailure(throwable);
		}
		// A null stream and any exception while opening or reading both end up as null here, so
		// they share one message.
		byte[] data = (byte[]) ((readResult instanceof Result.Failure) ? null : readResult);
		if (data == null)
			return new FailResult("เปิดไฟล์ที่เลือกไม่ได้ — ลองเลือกใหม่ หรือใช้ “ถ่ายรูป” แทน");
		if (data.length == 0)
			return new FailResult("ไฟล์ที่เลือกว่างเปล่า");
		// Reached only when reading passed the cutoff; the size shown is of the buffered prefix,
		// e.g. 16842752 / 1048576 = 16.
		if (data.length > 0x1000000)
			return new FailResult(("ไฟล์นี้ใหญ่เกินไป (" + data.length / 1048576) + " MB) — แนบได้ไม่เกิน 3 MB");
		Object nameResult;
		try
		{
			// Asks only for the display-name column; a null cursor, an empty cursor or an
			// exception all leave the name null.
			Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
			if (cursor == null)
			{
				nameResult = null;
			}
			else
			{
				try
				{
					nameResult = cursor.moveToFirst() ? cursor.getString(0) : null;
				}
				catch (Throwable throwable)
				{
					CloseableKt.closeFinally(cursor, throwable);
					throw throwable;
				}
				CloseableKt.closeFinally(cursor, null);
			}
		}
		catch (Throwable throwable)
		{
			nameResult = ResultKt.createFailure(throwable);
		}
		String displayName = (String) ((nameResult instanceof Result.Failure) ? null : nameResult);
		// Trace: "scans/Sick:note.v2.PDF" keeps "Sick:note.v2.PDF" after the last slash, drops
		// ".PDF" at the last dot, then loses the colon below, giving "Sicknote.v2".
		String baseName = displayName == null ? "" : displayName;
		baseName = StringsKt.substringAfterLast(baseName, '/', baseName);
		int n = baseName.lastIndexOf('.');
		if (n != -1)
		{
			baseName = baseName.substring(0, n);
			Intrinsics.checkNotNullExpressionValue(baseName, "substring(...)");
		}
		// Removes backslash, slash, colon, *, ?, double quote, angle brackets, pipe and control
		// characters 0x00–0x1F.
		Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1F]");
		Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
		String cleaned = pattern.matcher(baseName).replaceAll("");
		Intrinsics.checkNotNullExpressionValue(cleaned, "replaceAll(...)");
		// Trimmed and cut to 112 characters before an extension is added; a blank result falls
		// back to leave-attachment.
		String fileName = StringsKt.take(StringsKt.trim(cleaned).toString(), 112);
		if (StringsKt.isBlank(fileName))
			fileName = "leave-attachment";
		// The extension comes from the content header, not from the picked name.
		if (data.length >= 4 && Intrinsics.areEqual(new String(data, 0, 4, Charsets.UTF_8), "%PDF"))
		{
			// PDFs are sent unchanged, so they are capped at 3145728 bytes; a 4194304-byte PDF is
			// reported as 4096 KB.
			if (data.length > 0x300000)
				return new FailResult(("ไฟล์ PDF นี้ " + data.length / 1024) + " KB ใหญ่เกิน 3 MB — ส่งเฉพาะหน้าที่ต้องใช้ หรือถ่ายรูปเอกสารแทน");
			return new FileOk(new AttachmentData(data, fileName.concat(".pdf")));
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads just the header, so the full image is not allocated merely to
		// test the format.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (!(options.outWidth > 0 && options.outHeight > 0))
			return new FailResult("แนบได้เฉพาะรูปภาพกับไฟล์ PDF — ไฟล์ที่เลือกไม่ใช่ทั้งสองอย่าง\n(ถ้าเป็นรูป HEIC บนเครื่อง Android 8 หรือเก่ากว่า ให้ใช้ “ถ่ายรูป” แทน)");
		Object orientationResult;
		try
		{
			// EXIF is read from a second stream because the first was consumed and closed.
			InputStream exifStream = context.getContentResolver().openInputStream(uri);
			int rotation;
			if (exifStream == null)
				rotation = 0;
			else
			{
				try
				{
					int orientation = new ExifInterface(exifStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					// Only the three pure rotations map to degrees; mirrored, transposed or
					// unknown orientations fall to 0.
					switch (orientation)
					{
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotation = 180;
							break;
						default:
							rotation = 0;
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotation = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotation = 270;
					}
				}
				catch (Throwable throwable)
				{
					CloseableKt.closeFinally(exifStream, throwable);
					throw throwable;
				}
				CloseableKt.closeFinally(exifStream, null);
			}
			orientationResult = rotation;
		}
		catch (Throwable throwable)
		{
			orientationResult = ResultKt.createFailure(throwable);
		}
		Integer noRotation = 0;
		// A failed EXIF read means no rotation rather than a failed attachment.
		int degrees = ((Number) ((orientationResult instanceof Result.Failure) ? noRotation : orientationResult)).intValue();
		Object compressed;
		try
		{
			// Targets a longest side of 1600 px and at most 1048576 bytes; an exception from
			// decoding counts like a null result.
			compressed = downscale(degrees, 1600, 1048576, data);
		}
		catch (Throwable throwable)
		{
			compressed = ResultKt.createFailure(throwable);
		}
		byte[] jpeg = (byte[]) ((compressed instanceof Result.Failure) ? null : compressed);
		if (jpeg == null)
			return new FailResult("ย่อรูปนี้ให้เล็กพอส่งไม่ได้ — ใช้ “ถ่ายรูป” จากในแอปแทน");
		return new FileOk(new AttachmentData(jpeg, fileName.concat(".jpg")));
	}

	/**
	 * Returns JPEG bytes no larger than maxBytes, or null if the input has no bounds, fails to
	 * decode or stays too big even at quality 30. A bounds pass picks a power-of-two sample size,
	 * then one matrix scales and rotates the sampled bitmap before compression.
	 */
	public static byte[] downscale(int rotationDeg, int maxDimPx, int maxBytes, byte[] input)
	{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(input, 0, input.length, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
			return null;
		int sample = 1;
		// Trace for 4000×3000 with maxDimPx 1600: 4000/2 = 2000 ≥ 1600 so sample becomes 2; 4000/4
		// = 1000 < 1600 stops, so the decode is about 2000×1500.
		while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxDimPx)
			sample *= 2;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap decoded = BitmapFactory.decodeByteArray(input, 0, input.length, options);
		if (decoded == null)
			return null;
		int longest = Math.max(decoded.getWidth(), decoded.getHeight());
		// Continuing the trace, 1600/2000 = 0.8 gives 1600×1200; an image already within the limit
		// keeps scale 1.
		float scale = longest > maxDimPx ? (float) maxDimPx / longest : 1.0f;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Rotation follows scaling in the same matrix, so a 90 or 270 turn swaps the output width
		// and height.
		matrix.postRotate(rotationDeg);
		Bitmap scaled = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
		// createBitmap may hand back the same bitmap when nothing changes, so the source is
		// recycled only when a new one was made.
		if (scaled != decoded)
			decoded.recycle();
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Tries qualities 90 down to 30, seven encodings at most, returning the first that
			// fits; reset drops the previous attempt.
			for (int quality = 90; quality >= 30; quality -= 10)
			{
				out.reset();
				scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
				if (out.size() <= maxBytes)
					return out.toByteArray();
			}
			return null;
		}
		finally
		{
			// toByteArray has already copied the bytes, so the bitmap is freed however the block
			// is left.
			scaled.recycle();
		}
	}
}
