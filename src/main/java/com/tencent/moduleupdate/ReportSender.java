/*
 * Sends module-update reports. reportAsync starts a thread that runs a ReportTask. The task reads
 * this sender's config manager, sample rate and random source, may call reportToMta for a sampled
 * key-value event, and packs a binary packet with buildIntTlv and buildStringTlv. sendData then
 * writes that packet over TCP to reportHost and reportPort. The byte helpers write shorts and ints
 * in both byte orders because the packet header mixes them. Without a context reportToMta tracks
 * nothing, and without a set manager a new one is created.
 */
package com.tencent.moduleupdate;

import android.content.Context;

import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.qqlive.mediaplayer.report.StatHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Properties;
import java.util.Random;

public class ReportSender {
	 String reportHost="stats.example";
	 int reportPort=1863;
	 /**
	  * A percentage from 0 to 100 compared with rand.nextInt(100); the default of 0 means the
	  * key-value event is never sent.
	  */
	 int sampleRate=0;
	 private ModuleConfigManager configManager;
	 private Context context =null;
	 
	 Random rand = new Random();
	  /**
	   * Low byte first: 3101 (0x0C1D) gives {0x1D, 0x0C}.
	   */
	  public byte[] shortToBytesLittleEndian(short x) {
	    byte[] i=new byte[2]; 
		  
	    i[1] = (byte)(x>>8); 
	    i[0] = (byte)(x>>0);
	    return i;
	}
	
	  public byte[] intToBytesLittleEndian(int x) {
	    byte[] i=new byte[4]; 
	    i[3] = (byte)(x>>24); 
	    i[2] = (byte)(x>>16); 
	    i[1] = (byte)(x>>8); 
	    i[0] = (byte)(x>>0);
	    return i;
	}

	/**
	 * High byte first: 31 gives {0x00, 0x1F}.
	 */
	public byte[] shortToBytes(short x) {		
			byte[] i=new byte[2]; 			
			i[0] = (byte)(x>>8); 
			i[1] = (byte)(x>>0);
		    return i;
		}
		
	public byte[] intToBytes(int x) {
	    byte[] i=new byte[4]; 
	    i[0] = (byte)(x>>24); 
	    i[1] = (byte)(x>>16); 
	    i[2] = (byte)(x>>8); 
	    i[3] = (byte)(x>>0);
	    return i;
	}
	
	/**
	 * Creates a manager on first use when none was set through setConfigManager.
	 */
	final ModuleConfigManager getConfigManager() {
		if (configManager==null)
			configManager=new ModuleConfigManager();
		return configManager;
	}
	
	public ReportSender()  
    {
    }
	
	
	/**
	 * 
	 * @param sampleRate=0-100
	 */
    public void  setSampleRate(int sampleRate)
    {
        this.sampleRate=sampleRate;
    }
	/**
	 * Writes type and length as little-endian shorts, then the value. The buffer is 4+length
	 * bytes, so length must be 4 to hold exactly 8 bytes; type 3101 with value 5 gives 1D 0C 04 00
	 * 05 00 00 00.
	 */
	byte[] buildIntTlv(short type,short length,int value)
	{
		ByteBuffer byteBuffer=ByteBuffer.allocate(4+length);
		byteBuffer.put(shortToBytesLittleEndian(type));
		byteBuffer.put(shortToBytesLittleEndian(length));
		byteBuffer.put(intToBytesLittleEndian(value));
		return byteBuffer.array();
		
	}
	/**
	 * length must equal the byte count of value.getBytes(). ByteBuffer.put throws
	 * BufferOverflowException if more bytes arrive, and a shorter value leaves zero bytes at the
	 * end. An empty string with length 0 gives a 4-byte item that has only a header.
	 */
	byte[] buildStringTlv(short type,short length,String value)
	{
		ByteBuffer byteBuffer=ByteBuffer.allocate(4+length);
		byteBuffer.put(shortToBytesLittleEndian(type));
		byteBuffer.put(shortToBytesLittleEndian(length));
		byteBuffer.put(value.getBytes());
		return byteBuffer.array();
		
	}
	/**
	 * Connects, writes the whole buffer once and closes. Errors are logged, the socket is closed
	 * in finally, and the method returns 0 in every case, so callers cannot see a failed send.
	 */
	int sendData(byte[] buff,String host,int port)
	{
		Socket socket = null;
		try {    
        	socket =new Socket(host,port);    	
        	OutputStream output=socket.getOutputStream();    	
            output.write(buff);    	
            output.close();
        }  
        catch(UnknownHostException ex)
        {
        	Logger.log("ReportInfo.java", 0 , 0x28 , "ModuleUpdate" , "[sendReportData] 错误: "+ex.toString());    
        } 
        catch(IOException e2)  
        {  
        	Logger.log("ReportInfo.java", 0 , 0x28 , "ModuleUpdate" , "[sendReportData] 错误: "+e2.toString());    
           
        }
        catch(Throwable ex)
        {
        	Logger.log("ReportInfo.java", 0 , 0x28 , "ModuleUpdate" , "[sendReportData] 错误: "+ex.toString());    
        }
        finally
        {
        	if (socket != null)
        	{
        		try { socket.close(); } catch (IOException e) { }
        	}
        }
		return 0;
		
	} 
	
	/**
	 * Each call starts a new thread, so the blocking connect and write in sendData run off the
	 * caller's thread; a failure to start the thread is only logged.
	 */
	public void reportAsync(final int errCode,final  int reportType, final int step, final int serverType,final String proxyVerBefore,
			final String proxyVerAfter,final String soFileName,final int downSpeed)
	{
		try
		{
			new Thread(new ReportTask(this,errCode,reportType,step,serverType,proxyVerBefore,proxyVerAfter,soFileName,downSpeed)).start();
		}
		catch(Throwable th)
		{
			Logger.log("ReportInfo.java", 0 , 0x28 , "ModuleUpdate" , "[Report] 上报发生错误 "+th.toString());    
		}
		
		
	}
	
	private Socket socket;
	
	public void   reportToMta(int errCode,int reportType,int step,int serverType,String proxyVerBefore,
			String proxyVerAfter,String soFileName,int downSpeed)
	{
		// Properties is a Hashtable and throws NullPointerException on a null value, so a null
		// argument or parameter ends the method before anything is tracked. downSpeed is stored as
		// an Integer, while the other values are strings.
		Properties modulePluginProperies = new Properties();
        modulePluginProperies.put("app", getConfigManager().getReportParams().getAppName());
        modulePluginProperies.put("proxy_ver", "1.0.0.19");
        modulePluginProperies.put("devid", getConfigManager().getReportParams().getDevId());
        modulePluginProperies.put("guid", getConfigManager().getReportParams().getGuid());
        modulePluginProperies.put("sdk_ver", getConfigManager().getReportParams().getSdkVersion());
        modulePluginProperies.put("biz_type", getConfigManager().getReportParams().getBizType());
        modulePluginProperies.put("err_code", String.valueOf(errCode));
        modulePluginProperies.put("report_type", String.valueOf(reportType));
        modulePluginProperies.put("step", String.valueOf(step));
        modulePluginProperies.put("server_type", String.valueOf(serverType));
        modulePluginProperies.put("proxy_ver_before", proxyVerBefore);
        modulePluginProperies.put("proxy_ver_after", proxyVerAfter);
        modulePluginProperies.put("so_file_name", soFileName);
        modulePluginProperies.put("down_speed", downSpeed);
        // The properties are built even without a context, but then nothing is tracked.
        if (context!=null)
        {
        	    		
			StatServiceImpl.trackCustomKVEvent(context, "boss_cmd_moduleupdate", modulePluginProperies, StatHelper.getSpecifyReportedInfo());
			Logger.log("ReportInfo.java", 0 , 0x28 , "ModuleUpdate" , "[MTAReport] 上报完成 :"+soFileName );  
		 
        }
	}
	
	public void setContext(Context context)
	{
		this.context =context;
	}
	
	public void  setConfigManager(ModuleConfigManager cfg)
	{
		this.configManager =cfg;
	}
	 
}
