package app.hr;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import continuation.Resumable;
import core.Failure;
import core.UnitValue;
import coroutines.TaskScope;
import functions.PairFunction;
import media.HttpResult;
import results.CoroutineUtils;
import runtime.Checks;
import runtime.ContinuationImpl2;
import text.StringLimits;
import text.StringUtils;
import text.TextCharsets;
import util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Reads the picked attachment: PDFs are passed through up to 3 MB, images are
 * re-encoded as JPEG with their EXIF rotation applied.
 */
public final class AttachmentLoader extends ContinuationImpl2 implements PairFunction
{

	public final Context f_context;
	public final Uri f_uri;
	public Object result;

	public AttachmentLoader(Context context, Uri uri, Resumable continuation)
	{
		super(continuation);
		this.f_context = context;
		this.f_uri = uri;
	}

	@Override
	public final Object invoke(Object coroutineScope, Object continuation)
	{
		// A new instance is built through create so the scope ends up in result before
		// invokeSuspend reads it.
		return ((AttachmentLoader) create((TaskScope) coroutineScope, (Resumable) continuation)).invokeSuspend(UnitValue.INSTANCE);
	}

	@Override
	public final Resumable create(Object valu, Resumable continuation)
	{
		AttachmentLoader attachmentLoader = new AttachmentLoader(f_context, f_uri, continuation);
		// invokeSuspend reads this value back as its TaskScope.
		attachmentLoader.result = valu;
		return attachmentLoader;
	}

	@Override
	public final Object invokeSuspend(Object object)
	{
		Uri uri = f_uri;
		Context context = f_context;
		// If resumed with a failure, this rethrows it before any file is opened.
		CoroutineUtils.throwOnFailure(object);
		TaskScope coroutineScope = (TaskScope) result;
		Object readResult;
		try
		{
			// A null stream is treated like a failed open and produces the "cannot open" message
			// below.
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
						// A read of 0 or -1 ends the loop. Reading stops once the buffer passes
						// 16777216 bytes, but the chunk that crosses the limit is kept, so up to
						// 65536 extra bytes can be held.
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
					JsonUtil.closeFinally(inputStream, throwable);
					throw throwable;
				}
				JsonUtil.closeFinally(inputStream, null);
				readResult = bs;
			}
		}
		catch (Throwable throwable)
		{
			readResult = CoroutineUtils.createFailure(throwable);
		}
		// Any exception thrown while reading becomes null data, as does a null stream.
		byte[] data = (byte[]) ((readResult instanceof Failure) ? null : readResult);
		if (data == null)
			return new FailResult("เปิดไฟล์ที่เลือกไม่ได้ — ลองเลือกใหม่ หรือใช้ “ถ่ายรูป” แทน");
		if (data.length == 0)
			return new FailResult("ไฟล์ที่เลือกว่างเปล่า");
		// 0x1000000 equals the read cap, so data cut off at the cap is rejected. The size uses
		// integer division: 16842752 bytes shows as 16.
		if (data.length > 0x1000000)
			return new FailResult(("ไฟล์นี้ใหญ่เกินไป (" + data.length / 1048576) + " MB) — แนบได้ไม่เกิน 3 MB");
		Uri uri2 = f_uri;
		Object nameResult;
		try
		{
			// A null cursor, an empty cursor or a query exception all give a null name, which
			// becomes "".
			Cursor cursor = context.getContentResolver().query(uri2, new String[]{"_display_name"}, null, null, null);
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
					JsonUtil.closeFinally(cursor, throwable);
					throw throwable;
				}
				JsonUtil.closeFinally(cursor, null);
			}
		}
		catch (Throwable throwable)
		{
			nameResult = CoroutineUtils.createFailure(throwable);
		}
		String displayName = (String) ((nameResult instanceof Failure) ? null : nameResult);
		String baseName = StringUtils.afterLast(displayName == null ? "" : displayName, '/');
		int n = StringUtils.lastIndexOf(baseName, '.');
		if (n != -1)
		{
			// Only the last dot counts: "report.v2.png" becomes "report.v2". The right extension
			// is appended later.
			baseName = baseName.substring(0, n);
			Checks.notNullValue(baseName, "substring(...)");
		}
		// Removes backslash, slash, : * ? " < > | and control characters 0x00–0x1F.
		Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1F]");
		Checks.notNullValue(pattern, "compile(...)");
		String cleaned = pattern.matcher(baseName).replaceAll("");
		Checks.notNullValue(cleaned, "replaceAll(...)");
		// The name is trimmed and limited to 112 characters. A blank result falls back to
		// "leave-attachment".
		String fileName = StringLimits.take(112, StringUtils.trim(cleaned).toString());
		if (StringUtils.isBlank(fileName))
			fileName = "leave-attachment";
		// The type comes from the "%PDF" leading bytes, not the MIME type, and this check runs
		// before any image decoding.
		if (data.length >= 4 && Checks.areEqual(new String(data, 0, 4, TextCharsets.primary), "%PDF"))
		{
			// 0x300000 is 3145728 bytes. The size in KB uses integer division: 3500000 bytes shows
			// as 3417.
			if (data.length > 0x300000)
				return new FailResult(("ไฟล์ PDF นี้ " + data.length / 1024) + " KB ใหญ่เกิน 3 MB — ส่งเฉพาะหน้าที่ต้องใช้ หรือถ่ายรูปเอกสารแทน");
			return new FileOk(new AttachmentData(data, fileName.concat(".pdf")));
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the dimensions are read. A width or height that is not positive means the bytes
		// cannot be decoded as an image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (!(options.outWidth > 0 && options.outHeight > 0))
			return new FailResult("แนบได้เฉพาะรูปภาพกับไฟล์ PDF — ไฟล์ที่เลือกไม่ใช่ทั้งสองอย่าง\n(ถ้าเป็นรูป HEIC บนเครื่อง Android 8 หรือเก่ากว่า ให้ใช้ “ถ่ายรูป” แทน)");
		Object orientationResult;
		try
		{
			// The URI is opened again because the first stream was fully read and closed.
			InputStream exifStream = context.getContentResolver().openInputStream(uri);
			int rotation;
			if (exifStream == null)
				rotation = 0;
			else
			{
				try
				{
					int orientation = new ExifInterface(exifStream).getAttributeInt("Orientation", 1);
					// EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees. Every other
					// value, including the default 1, maps to 0.
					switch (orientation)
					{
						case 3:
							rotation = 180;
							break;
						default:
							rotation = 0;
							break;
						case 6:
							rotation = 90;
							break;
						case 8:
							rotation = 270;
					}
				}
				catch (Throwable throwable)
				{
					JsonUtil.closeFinally(exifStream, throwable);
					throw throwable;
				}
				JsonUtil.closeFinally(exifStream, null);
			}
			orientationResult = rotation;
		}
		catch (Throwable throwable)
		{
			orientationResult = CoroutineUtils.createFailure(throwable);
		}
		Integer noRotation = 0;
		// If EXIF reading fails, the image is used without rotation instead of being rejected.
		int degrees = ((Number) ((orientationResult instanceof Failure) ? noRotation : orientationResult)).intValue();
		Object compressed;
		try
		{
			// An exception from downscaling is turned into the failure message below instead of
			// being propagated.
			compressed = HttpResult.downscale(degrees, 1600, 1048576, data);
		}
		catch (Throwable throwable)
		{
			compressed = CoroutineUtils.createFailure(throwable);
		}
		byte[] jpeg = (byte[]) ((compressed instanceof Failure) ? null : compressed);
		if (jpeg == null)
			return new FailResult("ย่อรูปนี้ให้เล็กพอส่งไม่ได้ — ใช้ “ถ่ายรูป” จากในแอปแทน");
		return new FileOk(new AttachmentData(jpeg, fileName.concat(".jpg")));
	}
}
