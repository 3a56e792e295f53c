// Replacement of outside code: writes a device's recorded frames as a video file of the chosen type.
package com.mc.api.device.helper;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;
import org.jcodec.api.transcode.PixelStore;
import org.jcodec.api.transcode.SinkImpl;
import org.jcodec.api.transcode.VideoFrameWithPacket;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.AWTUtil;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

/**
 * Writes frames (all drawn at the size of the first) at a frame rate as: MPEG, an MPEG-4 file of
 * H.264 video (by the JCodec library), a repeated image encoded once; AVI, a RIFF file of uncompressed 24-bit frames; MOV, a
 * QuickTime file of Photo-JPEG frames; FLV, a Flash video file of Screen Video frames. No sound is
 * written.
 */
public final class VideoWriter
{
	private VideoWriter()
	{
	}

	public static void write(List<BufferedImage> frames, int framesPerSecond, VideoHelper.VideoType type, File file) throws IOException
	{
		if(frames.isEmpty())
			throw new IOException("No frames to write");
		int fps = Math.max(1, framesPerSecond);
		// H.264 takes even sizes only
		int width = frames.get(0).getWidth() & ~1;
		int height = frames.get(0).getHeight() & ~1;
		// a frame repeats its image until the screen changes: each image is resized once
		List<BufferedImage> sized = new ArrayList<BufferedImage>();
		Map<BufferedImage, BufferedImage> resized = new IdentityHashMap<BufferedImage, BufferedImage>();
		for(BufferedImage frame : frames)
			sized.add(resized.computeIfAbsent(frame, image -> resize(image, Math.max(2, width), Math.max(2, height))));
		switch(type)
		{
			case AVI:
				writeAvi(sized, fps, file);
				break;
			case MOV:
				writeMov(sized, fps, file);
				break;
			case FLV:
				writeFlv(sized, fps, file);
				break;
			default:
				writeMp4(sized, fps, file);
				break;
		}
	}

	/**
	 * H.264 in MPEG-4: each run of frames that repeat one image is encoded once, as one sample
	 * lasting as long as the run.
	 */
	private static void writeMp4(List<BufferedImage> frames, int fps, File file) throws IOException
	{
		SeekableByteChannel channel = NIOUtils.writableChannel(file);
		try
		{
			SinkImpl sink = SinkImpl.createWithStream(channel, Format.MOV, Codec.H264, null);
			sink.init();
			ColorSpace color = sink.getInputColor();
			Transform transform = ColorUtil.getTransform(ColorSpace.RGB, color);
			long pts = 0;
			int frameNumber = 0;
			for(int first = 0; first < frames.size();)
			{
				BufferedImage image = frames.get(first);
				int run = 1;
				while(first + run < frames.size() && frames.get(first + run) == image)
					run++;
				Picture rgb = AWTUtil.fromBufferedImageRGB(image);
				Picture picture = Picture.create(rgb.getWidth(), rgb.getHeight(), color);
				transform.transform(rgb, picture);
				Packet packet = Packet.createPacket(null, pts, fps, run, frameNumber++, Packet.FrameType.KEY, null);
				sink.outputVideoFrame(new VideoFrameWithPacket(packet, new PixelStore.LoanerPicture(picture, 0)));
				pts += run;
				first += run;
			}
			sink.finish();
		}
		finally
		{
			NIOUtils.closeQuietly(channel);
		}
	}

	private static BufferedImage resize(BufferedImage image, int width, int height)
	{
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return result;
	}

	/** @return the rows of the image from the bottom up, blue-green-red, each row padded to four bytes */
	private static byte[] bottomUpBgr(BufferedImage image)
	{
		int stride = (image.getWidth() * 3 + 3) & ~3;
		byte[] bytes = new byte[stride * image.getHeight()];
		for(int y = 0; y < image.getHeight(); y++)
		{
			int row = (image.getHeight() - 1 - y) * stride;
			for(int x = 0; x < image.getWidth(); x++)
			{
				int rgb = image.getRGB(x, y);
				bytes[row + x * 3] = (byte)rgb;
				bytes[row + x * 3 + 1] = (byte)(rgb >> 8);
				bytes[row + x * 3 + 2] = (byte)(rgb >> 16);
			}
		}
		return bytes;
	}

	// ----- AVI (RIFF, little-endian)

	private static final class LittleEndian extends ByteArrayOutputStream
	{
		void int32(int value)
		{
			write(value);
			write(value >> 8);
			write(value >> 16);
			write(value >> 24);
		}

		void int16(int value)
		{
			write(value);
			write(value >> 8);
		}

		void fourcc(String code)
		{
			for(int i = 0; i < 4; i++)
				write(code.charAt(i));
		}

		void chunk(String code, byte[] data)
		{
			fourcc(code);
			int32(data.length);
			write(data, 0, data.length);
			if(data.length % 2 != 0)
				write(0);
		}

		void list(String type, byte[] data)
		{
			fourcc("LIST");
			int32(data.length + 4);
			fourcc(type);
			write(data, 0, data.length);
		}
	}

	private static void writeAvi(List<BufferedImage> frames, int fps, File file) throws IOException
	{
		int width = frames.get(0).getWidth();
		int height = frames.get(0).getHeight();
		int frameSize = ((width * 3 + 3) & ~3) * height;
		LittleEndian avih = new LittleEndian();
		avih.int32(1000000 / fps);
		avih.int32(frameSize * fps);
		avih.int32(0);
		avih.int32(0x10); // has an index
		avih.int32(frames.size());
		avih.int32(0);
		avih.int32(1);
		avih.int32(frameSize);
		avih.int32(width);
		avih.int32(height);
		for(int i = 0; i < 4; i++)
			avih.int32(0);
		LittleEndian strh = new LittleEndian();
		strh.fourcc("vids");
		strh.fourcc("DIB ");
		strh.int32(0);
		strh.int16(0);
		strh.int16(0);
		strh.int32(0);
		strh.int32(1);
		strh.int32(fps);
		strh.int32(0);
		strh.int32(frames.size());
		strh.int32(frameSize);
		strh.int32(-1);
		strh.int32(0);
		strh.int16(0);
		strh.int16(0);
		strh.int16(width);
		strh.int16(height);
		LittleEndian strf = new LittleEndian();
		strf.int32(40);
		strf.int32(width);
		strf.int32(height);
		strf.int16(1);
		strf.int16(24);
		strf.int32(0);
		strf.int32(frameSize);
		for(int i = 0; i < 4; i++)
			strf.int32(0);
		LittleEndian strl = new LittleEndian();
		strl.chunk("strh", strh.toByteArray());
		strl.chunk("strf", strf.toByteArray());
		LittleEndian hdrl = new LittleEndian();
		hdrl.chunk("avih", avih.toByteArray());
		hdrl.list("strl", strl.toByteArray());
		LittleEndian movi = new LittleEndian();
		LittleEndian index = new LittleEndian();
		for(BufferedImage frame : frames)
		{
			index.fourcc("00db");
			index.int32(0x10); // key frame
			index.int32(movi.size() + 4); // from the "movi" code
			index.int32(frameSize);
			movi.chunk("00db", bottomUpBgr(frame));
		}
		LittleEndian body = new LittleEndian();
		body.fourcc("AVI ");
		body.list("hdrl", hdrl.toByteArray());
		body.list("movi", movi.toByteArray());
		body.chunk("idx1", index.toByteArray());
		try(OutputStream out = new FileOutputStream(file))
		{
			LittleEndian riff = new LittleEndian();
			riff.fourcc("RIFF");
			riff.int32(body.size());
			riff.writeTo(out);
			body.writeTo(out);
		}
	}

	// ----- QuickTime (atoms, big-endian)

	private static byte[] atom(String type, byte[]... parts) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int size = 8;
		for(byte[] part : parts)
			size += part.length;
		out.writeInt(size);
		out.writeBytes(type);
		for(byte[] part : parts)
			out.write(part);
		return bytes.toByteArray();
	}

	private interface Fields
	{
		void write(DataOutputStream out) throws IOException;
	}

	private static byte[] fields(Fields fields) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		fields.write(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	private static void matrix(DataOutputStream out) throws IOException
	{
		int[] matrix = { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 };
		for(int value : matrix)
			out.writeInt(value);
	}

	private static void writeMov(List<BufferedImage> frames, int fps, File file) throws IOException
	{
		final int width = frames.get(0).getWidth();
		final int height = frames.get(0).getHeight();
		final int count = frames.size();
		final List<Integer> sizes = new ArrayList<Integer>();
		byte[] ftyp = atom("ftyp", fields(out -> {
			out.writeBytes("qt  ");
			out.writeInt(0x20050300);
			out.writeBytes("qt  ");
		}));
		try(RandomAccessFile raf = new RandomAccessFile(file, "rw"))
		{
			raf.setLength(0);
			raf.write(ftyp);
			long mdatStart = raf.getFilePointer();
			raf.writeInt(0);
			raf.writeBytes("mdat");
			for(BufferedImage frame : frames)
			{
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				ImageIO.write(frame, "jpg", jpeg); // No i18n
				sizes.add(jpeg.size());
				raf.write(jpeg.toByteArray());
			}
			long mdatEnd = raf.getFilePointer();
			raf.seek(mdatStart);
			raf.writeInt((int)(mdatEnd - mdatStart));
			raf.seek(mdatEnd);
			final int chunkOffset = (int)mdatStart + 8;
			byte[] mvhd = atom("mvhd", fields(out -> {
				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(fps);
				out.writeInt(count);
				out.writeInt(0x10000);
				out.writeShort(0x100);
				out.write(new byte[10]);
				matrix(out);
				for(int i = 0; i < 6; i++)
					out.writeInt(0);
				out.writeInt(2);
			}));
			byte[] tkhd = atom("tkhd", fields(out -> {
				out.writeInt(0x0F);
				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(1);
				out.writeInt(0);
				out.writeInt(count);
				out.write(new byte[8]);
				out.writeShort(0);
				out.writeShort(0);
				out.writeShort(0);
				out.writeShort(0);
				matrix(out);
				out.writeInt(width << 16);
				out.writeInt(height << 16);
			}));
			byte[] mdhd = atom("mdhd", fields(out -> {
				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(fps);
				out.writeInt(count);
				out.writeShort(0);
				out.writeShort(0);
			}));
			byte[] mediaHandler = handler("mhlr", "vide");
			byte[] vmhd = atom("vmhd", fields(out -> {
				out.writeInt(1);
				out.writeShort(0x40);
				out.writeShort(0x8000);
				out.writeShort(0x8000);
				out.writeShort(0x8000);
			}));
			byte[] dataHandler = handler("dhlr", "alis");
			byte[] dinf = atom("dinf", atom("dref", fields(out -> {
				out.writeInt(0);
				out.writeInt(1);
				out.writeInt(12);
				out.writeBytes("alis");
				out.writeInt(1);
			})));
			byte[] stsd = atom("stsd", fields(out -> {
				out.writeInt(0);
				out.writeInt(1);
				out.writeInt(86);
				out.writeBytes("jpeg");
				out.write(new byte[6]);
				out.writeShort(1);
				out.writeShort(0);
				out.writeShort(0);
				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(0x200);
				out.writeShort(width);
				out.writeShort(height);
				out.writeInt(0x480000);
				out.writeInt(0x480000);
				out.writeInt(0);
				out.writeShort(1);
				byte[] name = new byte[32];
				byte[] text = "Photo - JPEG".getBytes("US-ASCII");
				name[0] = (byte)text.length;
				System.arraycopy(text, 0, name, 1, text.length);
				out.write(name);
				out.writeShort(24);
				out.writeShort(-1);
			}));
			byte[] stts = atom("stts", fields(out -> {
				out.writeInt(0);
				out.writeInt(1);
				out.writeInt(count);
				out.writeInt(1);
			}));
			byte[] stsc = atom("stsc", fields(out -> {
				out.writeInt(0);
				out.writeInt(1);
				out.writeInt(1);
				out.writeInt(count);
				out.writeInt(1);
			}));
			byte[] stsz = atom("stsz", fields(out -> {
				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(count);
				for(int size : sizes)
					out.writeInt(size);
			}));
			byte[] stco = atom("stco", fields(out -> {
				out.writeInt(0);
				out.writeInt(1);
				out.writeInt(chunkOffset);
			}));
			byte[] stbl = atom("stbl", stsd, stts, stsc, stsz, stco);
			byte[] minf = atom("minf", vmhd, dataHandler, dinf, stbl);
			byte[] mdia = atom("mdia", mdhd, mediaHandler, minf);
			raf.write(atom("moov", mvhd, atom("trak", tkhd, mdia)));
		}
	}

	private static byte[] handler(final String componentType, final String subtype) throws IOException
	{
		return atom("hdlr", fields(out -> {
			out.writeInt(0);
			out.writeBytes(componentType);
			out.writeBytes(subtype);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			out.writeByte(0);
		}));
	}

	// ----- FLV (Screen Video, big-endian)

	private static final int s_BLOCK = 64;

	private static void writeFlv(List<BufferedImage> frames, int fps, File file) throws IOException
	{
		try(DataOutputStream out = new DataOutputStream(new FileOutputStream(file)))
		{
			out.writeBytes("FLV");
			out.writeByte(1);
			out.writeByte(1); // video only
			out.writeInt(9);
			out.writeInt(0);
			int number = 0;
			for(BufferedImage frame : frames)
			{
				byte[] data = screenVideoFrame(frame);
				int timestamp = number++ * 1000 / fps;
				out.writeByte(9);
				out.writeByte(data.length >> 16);
				out.writeShort(data.length);
				out.writeByte(timestamp >> 16);
				out.writeShort(timestamp);
				out.writeByte(timestamp >> 24);
				out.writeByte(0);
				out.writeShort(0);
				out.write(data);
				out.writeInt(11 + data.length);
			}
		}
	}

	/** @return a key frame of Screen Video (codec 3): blocks from the bottom left, each its rows bottom up, deflated */
	private static byte[] screenVideoFrame(BufferedImage image) throws IOException
	{
		int width = image.getWidth();
		int height = image.getHeight();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0x13); // key frame, Screen Video
		out.writeShort(((s_BLOCK / 16 - 1) << 12) | width);
		out.writeShort(((s_BLOCK / 16 - 1) << 12) | height);
		for(int blockBottom = height; blockBottom > 0; blockBottom -= s_BLOCK)
		{
			int top = Math.max(0, blockBottom - s_BLOCK);
			for(int left = 0; left < width; left += s_BLOCK)
			{
				int right = Math.min(width, left + s_BLOCK);
				ByteArrayOutputStream block = new ByteArrayOutputStream();
				try(DeflaterOutputStream deflate = new DeflaterOutputStream(block, new Deflater(Deflater.BEST_SPEED)))
				{
					for(int y = blockBottom - 1; y >= top; y--)
					{
						for(int x = left; x < right; x++)
						{
							int rgb = image.getRGB(x, y);
							deflate.write(rgb);
							deflate.write(rgb >> 8);
							deflate.write(rgb >> 16);
						}
					}
				}
				out.writeShort(block.size());
				block.writeTo(out);
			}
		}
		return bytes.toByteArray();
	}
}
