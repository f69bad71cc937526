/*
 * Caches images downloaded over HTTP as files under dirPath and decodes them to bitmaps.
 * loadImageSupportedFileCache builds a file name from the game number, the type and the URL's last
 * path segment. If no cached file exists, it downloads on a 200 reply after deleting older files
 * with the same game-and-type prefix. If a cached file exists, it sends If-Modified-Since from the
 * file's modification time and downloads again only on a 200 reply. downloadFile streams the
 * response body to disk and removes a partly written file on error, and the public result field
 * records which branch the last load took.
 */
package com.ixrorio.hsp.cgp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.DateUtils;

public class FileUtil {

	public String result = "";
	/**
	 * Prepended to file names without adding a separator, so files land inside the directory only
	 * when this path ends with one.
	 */
	public final String dirPath;
	public FileUtil(String dirPath)
	{
		this.dirPath = dirPath;
	}
	
	public static String extractFileNameFromURL(String url)
	{
		// Takes the text after the last slash, e.g. "img/a.png" gives "a.png"; a URL ending in a
		// slash gives the segment before it, because split drops trailing empty strings.
		String[] urlData = url.split("/");
		String fileName = urlData[urlData.length-1];
		return fileName;
	}
	
	public boolean isFileExist(Context context, String fileName)
	{
		File file = new File(dirPath+fileName);
		return file.exists();
	}
	
	public Bitmap loadImageSupportedFileCache(Context context, String url, int gameNo, String type)
	{
		String rName = extractFileNameFromURL(url);
		StringBuffer sb = new StringBuffer() ;
		// For example, gameNo 7, type icon and a URL ending in a.png give 7_icon_a.png.cgp.
		sb.append(gameNo).append("_").append(type)
				.append("_").append(rName).append(".cgp");
		String fileName = sb.toString();
		LogUtil.debug("Dir : "+dirPath);
		LogUtil.debug("fileName : "+fileName);
		
		HttpClient client = null;
		try
		{
			String cDate ;
			if (!isFileExist(context, fileName))
			{
				LogUtil.debug("파일 존재안함");
				client = new DefaultHttpClient();
				HttpGet getRequest = new HttpGet(url);
				HttpResponse response = client.execute(getRequest);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK)
				{
					// Passes the game-and-type prefix to CustomFilenameFilter to drop matching
					// cached files before the new one is written.
					deleteFiles(dirPath, gameNo+"_"+type);
					downloadFile(dirPath, fileName, response);
					result = "파일 없음 & 새로 받음";
				}
			}
			else
			{
				LogUtil.debug("파일 존재함");
				
				File file = new File(dirPath+fileName);
				long date = file.lastModified();
				// The server compares this HTTP date with its own copy; a 304 reply keeps the
				// cached file and a 200 reply overwrites it.
				cDate = DateUtils.formatDate(new Date(date), "EEE, d MMM yyyy HH:mm:ss 'GMT'");
				LogUtil.debug("File Last Modified Data : "+cDate);
				client = new DefaultHttpClient();
				HttpGet getRequest = new HttpGet(url);
				getRequest.addHeader("If-Modified-Since", cDate);
				
				HttpResponse response = client.execute(getRequest);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_NOT_MODIFIED)
				{
					LogUtil.debug("File has not modified.");
					result = "파일존재 & 최신파일";
				}
				else if (statusCode == HttpStatus.SC_OK)
				{
					downloadFile(dirPath, fileName, response);
					result = "파일존재 & 최신파일 아님 & 새로 받음";
				}
			}
			
			Bitmap bmImg = null;
			try
			{
				bmImg = BitmapFactory.decodeFile(dirPath+"/"+fileName);
			} catch (Exception e)
			{
				LogUtil.error("[Image loader Error] File does not exist", e);
			}
			
			return bmImg;
		} catch (Exception e)
		{
			LogUtil.error("[Image loader Error] File does not exist", e);
			return null;
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
	}
	
	public void deleteFiles(String dir, String reg){
		File delFileDir;
		try{
			delFileDir = new File(dir);
			// listFiles returns null for a missing directory, and iterating that null throws,
			// which the catch below logs at debug level.
			File[] file = delFileDir.listFiles(new CustomFilenameFilter(reg));
			for(File df: file){
				LogUtil.debug("파일 삭제 : "+df.getName());
				df.delete();
			}
		}catch(Exception e){
			LogUtil.debug("삭제할 폴더없음", e); 
		}
	}

	private void downloadFile(String dirPath, String fileName, HttpResponse response)
	{
		LogUtil.debug("Start File saving.");
		InputStream iStream = null;
		FileOutputStream out = null;
		HttpEntity bitmapEntity = null;
		try
		{
			bitmapEntity = response.getEntity();
			if (bitmapEntity != null)
			{
				// Buffers the whole entity in memory before it is written to the file.
				BufferedHttpEntity buf = new BufferedHttpEntity(
						bitmapEntity);
				File parentDir = new File(dirPath);
				if (!parentDir.exists())
					parentDir.mkdirs();
				File savedImg = new File(dirPath + fileName);

				byte b[] = new byte[100];
				iStream = buf.getContent();
				out = new FileOutputStream(savedImg);
				int cnt;
				// Copies in 100-byte chunks until read returns -1 at the end of the stream.
				while (true)
				{
					cnt = iStream.read(b);
					if (cnt == -1)
					{
						LogUtil.debug("File downloaded");
						break;
					}
					out.write(b, 0, cnt);
					out.flush();
				}
			}
		} catch (Exception e)
		{
			LogUtil.error("[Image loader Error] File Download Error.", e);
			if (out != null)
			{
				try
				{
					out.close();
				} catch (IOException ce)
				{
					LogUtil.error("[Image loader Error] Stream Closing Error.", ce);
				}
				// Cleared so the finally block does not close the stream twice, and the partial
				// file is deleted so a later load does not treat it as cached.
				out = null;
				new File(dirPath + fileName).delete();
			}
		} finally
		{
			try
			{
				if (iStream != null)
					iStream.close();
				if (out != null)
					out.close();
				// consumeContent releases the entity only after both streams are closed.
				if (bitmapEntity != null)
					bitmapEntity.consumeContent();
			} catch (IOException e)
			{
				LogUtil.error("[Image loader Error] Stream Closing Error.", e);
			}
		}
	}
}
