/*
 * Uploads a file as a multipart/form-data POST. init records the file, field name and upload key,
 * sizes the file and wires an HttpClient2 to UploadListener. buildChunk then reads file bytes into
 * a body between a part header and a closing boundary and posts it. init must run before
 * buildChunk, which uses client and chunkSize.
 */
package com.torbedor.iReader.image.download;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.util.FileUtil;

import java.io.UnsupportedEncodingException;

public class Uploader
{
	String filePath;
	private String fieldName;
	private String uploadKey;
	boolean deleteOnFinish;
	private HttpClient2 client;
	DownloadProgressListener progressListener;
	/**
	 * Count of bodies built so far; buildChunk reads from offset chunksSent * 1024.
	 */
	int chunksSent;
	private byte[] buffer;
	private int lastChunkSize;
	/**
	 * Picks the length in buildChunk: 0 takes the whole file size, chunksSent + 1 takes
	 * lastChunkSize, and any other value takes 1024 bytes.
	 */
	int chunkIndex;
	private int chunkSize;

	public Uploader()
	{
	}

	// builds one multipart/form-data body holding the next file chunk and posts it
	public final void buildChunk()
	{
		String url = String.valueOf( UrlBuilder.build( this.uploadKey ) );
		this.buffer = null;

		// The same boundary must appear in the part header, in the trailer and in the Content-Type
		// header below.
		String boundary = "---------------------------7dc3342271896";

		String boundaryLine = "--" + boundary;
		String lineEnd = "\r\n";
		String disposition = "Content-Disposition: form-data; name=\""
				+ this.fieldName + "\"; filename=\""
				+ FileUtil.getFileName( this.filePath ) + "\"";
		String contentType = "Content-Type: application/octet-stream";
		String header = boundaryLine + lineEnd + disposition
				+ lineEnd + contentType + lineEnd + lineEnd;
		try
		{
			byte[] headerBytes = header.getBytes( "UTF-8" );
			int length;
			if ( this.chunkIndex == 0 )
			{
				// With chunkIndex 0 the whole file goes in one body; for example, a 3000-byte file
				// is read as 3000 bytes from offset 0.
				length = this.chunkSize;
			}
			else
			{
				if ( this.chunkIndex == 1 + this.chunksSent )
					length = this.lastChunkSize;
				else
					length = 1024;
			}
			// The 48 extra bytes take the trailer: CRLF, two dashes, the boundary, two dashes,
			// CRLF.
			this.buffer = new byte[headerBytes.length + length + 48];
			System.arraycopy( headerBytes, 0, this.buffer, 0,
					headerBytes.length );
			int offset = headerBytes.length + 0;
			boolean read = FileUtil.readBytes( this.filePath,
					this.chunksSent * 1024, length, this.buffer, offset );
			// If the read fails, buffer is cleared, nothing is posted and chunksSent does not
			// advance.
			if ( !read )
			{
				this.buffer = null;
				return;
			}
			int end = length + offset;
			// Advances only after a successful read, so the next call reads 1024 bytes further on.
			this.chunksSent++;
			byte[] trailer = "\r\n-----------------------------7dc3342271896--\r\n"
					.getBytes( "UTF-8" );
			System.arraycopy( trailer, 0, this.buffer, end,
					trailer.length );
		}
		catch ( UnsupportedEncodingException e )
		{
			// UTF-8 is a charset every Java platform supports, so this only satisfies the checked
			// exception.
			this.buffer = null;
		}
		if ( this.buffer != null )
		{
			this.client
					.setHeader(
							"Content-Type",
							"multipart/form-data;boundary=---------------------------7dc3342271896" );
			this.client.postBinary( url, this.buffer );
		}
	}

	public final void setProgressListener( DownloadProgressListener listener )
	{
		this.progressListener = listener;
	}

	public void init( String filePath, String stringKey, String fieldName,
			boolean deleteOnFinish )
	{

		this.uploadKey = stringKey;
		this.filePath = filePath;
		this.fieldName = fieldName;
		this.deleteOnFinish = deleteOnFinish;
		// The file size is read once here and used as the body length when chunkIndex is 0.
		this.chunkSize = ( int ) FileUtil.getFileSize( this.filePath );
		this.client = new HttpClient2();
		this.client.setListener( new UploadListener( this ) );
	}
}
