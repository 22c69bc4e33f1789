/*
 * Runs a NanoHTTPD server that accepts file commands only by POST, taking them from the query
 * string "Command=...". StartUpload empties the DB and Log directories. Upload<name> writes the
 * posted bytes to DB/<name>. Get<name> returns that file's text, and GetAllFiles returns the DB
 * file names as JSON. Any other method gets 404 "use post".
 */
package com.example.wallapp.util;

import android.net.Uri;
import android.util.Log;

import com.example.wallapp.global.Global;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.NanoHTTPD;
import org.nanohttpd.protocols.http.request.Method;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;

public class FileSocket extends NanoHTTPD
{

	public FileSocket(int port)
	{
		super(port);
	}

	@Override
	protected Response serve(IHTTPSession session)
	{
		// Defers to the base class; the request handling happens in handle.
		return super.serve(session);
	}

	@Override
	public Response handle(IHTTPSession session)
	{
		if (Method.POST.equals(session.getMethod()))
		{
			Map<String, String> files = new HashMap<String, String>();
			Map parms = new HashMap();

			String Content = "";
			String Cmd = "";

			try
			{
				session.parseBody(files, parms);
				// The query is URL-decoded and "Command=" is removed; for example
				// "Command=UploadRoom_A" becomes "UploadRoom_A".
				Cmd = session.getQueryParameterString();
				Cmd = Uri.decode(Cmd);
				Cmd = Cmd.replace("Command=", "");
				Log.e("eeeeeeeee", "fileName=" + Cmd);

				// StartUpload must be tested before Upload, because "StartUpload" contains
				// "Upload". A command containing both Upload and Get goes to UploadData.
				if (Cmd.contains("StartUpload"))
				{
					// 清除文件夹 DB 和 Log 下的文件
					FileUtils fileUtil = new FileUtils();
					fileUtil.CleanDirectory(Global.MYFILE_PATH + "DB/");
					fileUtil.CleanDirectory(Global.MYFILE_PATH + "Log/");
					Content = "succeed";

				} else if (Cmd.contains("Upload"))
				{
					Content = UploadData(Cmd, parms);
				} else if (Cmd.contains("Get"))
				{
					Log.e("eeeeeeeee", "fileName =" + Cmd);
					Content = GetData(Cmd);
				}
			} catch (IOException ioe)
			{
				ioe.printStackTrace();
			} catch (ResponseException re)
			{
				re.printStackTrace();
			}

			// Every POST answers 200; Content stays "" when parsing throws or no command matches.
			return Response.newFixedLengthResponse(Status.OK, "text/html", Content);

		} else
		{
			return Response.newFixedLengthResponse(Status.NOT_FOUND, "text/html", "use post");
		}
	}

	/**
	 * Removes every "Upload" to get the file name and rejects names containing "..". Returns
	 * "succeed" only when the write reports true; a missing postData entry or any exception gives
	 * "failed". The posted body is expected in parms under "postData".
	 */
	private String UploadData(String Cmd, Map<String, byte[]> parms)
	{
		try
		{

			// Cmd 就是文件名称
			String fileName = Cmd.replace("Upload", "");

			FileUtils fileUtil = new FileUtils();

			byte[] inByte = parms.get("postData");

			// 不允许写到 DB 目录之外
			// 写入成功才返回成功
			if (!fileName.contains("..") && fileUtil.writeToFileFromInputStream(Global.MYFILE_PATH + "DB/" + fileName,
					new ByteArrayInputStream(inByte)))
			{
				return "succeed";
			}
		} catch (Exception e)
		{

		}
		return "failed";
	}

	/**
	 * Removes "Get". Any name containing "AllFiles" returns the listing instead. Names with ".."
	 * or files that cannot be opened give "".
	 */
	private String GetData(String Cmd)
	{
		String fileName = Cmd.replace("Get", "");

		if (fileName.contains("AllFiles"))
		{
			return getAllFiles();
		}

		String Value = "";

		// 不允许读取 DB 目录之外的文件
		if (fileName.contains(".."))
		{
			return Value;
		}

		FileUtils fileUtil = new FileUtils();

		try
		{
			InputStream inputStream = fileUtil.readFile(Global.MYFILE_PATH + "DB/" + fileName);
			if (inputStream != null)
			{
				InputStreamReader inputreader = new InputStreamReader(inputStream);
				BufferedReader buffreader = new BufferedReader(inputreader);

				// 整块读取，保留换行
				char[] buffer = new char[4096];
				int length;
				// Reads 4096-character blocks rather than lines, so line breaks in the file are
				// kept.
				while ((length = buffreader.read(buffer)) > 0)
				{
					Value += new String(buffer, 0, length);
				}
				inputStream.close();
			}

		} catch (Exception e)
		{
			Log.e("sss", "GetData() error = " + e.getMessage());
		}

		return Value;
	}

	/**
	 * Returns a JSON array of the DB file names only, or "" if building it throws.
	 */
	private String getAllFiles()
	{
		String fileList = "";
		try
		{
			File dbfile = new File(Global.MYFILE_PATH + "/DB/");

			// 读取所有 文件
			File[] array = dbfile.listFiles();
			// 没有 DB 目录就是没有文件
			if (array == null)
			{
				// A missing DB directory yields an empty JSON list rather than an error.
				array = new File[0];
			}

			ArrayList<String> list = new ArrayList<String>();

			for (int i = 0; i < array.length; i++)
			{
				list.add(array[i].getName());
			}

			// 把数据源转换成json
			fileList = JSONHelper.toJSON(list);
		} catch (Exception e)
		{
			e.getMessage();
		}

		return fileList;

	}
}
