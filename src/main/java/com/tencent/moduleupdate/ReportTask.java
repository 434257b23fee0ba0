/*
 * Carries one report's values onto a worker thread and, when run, builds and sends the binary
 * packet. The packet is a 22-byte header followed by 14 TLV items. The header holds the total
 * length big-endian, and the body length and item count little-endian. Sampling limits only the
 * key-value event; the binary packet is sent whenever nothing throws.
 */
package com.tencent.moduleupdate;

class ReportTask implements Runnable {
	final ReportSender  reporter;
	final int errCode;
	final int reportType;
	final int step;
	final int serverType;
	final String proxyVerBefore;
	final String proxyVerAfter;
	final String soFileName;
	final int downSpeed;
	
	 ReportTask(ReportSender  reporter,int errCode,  int reportType, int step, int serverType,String proxyVerBefore,
				String proxyVerAfter,String soFileName,int downSpeed)
	 {
		this.reporter=reporter;
		this.errCode =errCode;
		this.reportType =reportType;
		this.step =step;
		this.serverType =serverType;
		this.proxyVerBefore =proxyVerBefore;
		this.proxyVerAfter =proxyVerAfter;
		this.soFileName =soFileName;
		this.downSpeed=downSpeed;
	 }
	 
	@Override
	public void run() {
		
		
		// Called outside the try because initLocalInfo catches its own errors; the manager's
		// parameters must be filled before they are read below.
		reporter.getConfigManager().initLocalInfo();
		  
		try
		{
		// nextInt(100) yields 0 to 99, so a sampleRate of 30 passes about 30 of every 100 reports,
		// 0 passes none and 100 passes all.
		if ((reporter.rand.nextInt(100))<reporter.sampleRate)
        {
			reporter.reportToMta(errCode,reportType,step,serverType,proxyVerBefore,proxyVerAfter,soFileName,downSpeed);
        }
		//定义报文					 
		 byte []flag1=reporter.intToBytes(11223344); 
		 byte []bodyFormat =reporter.shortToBytes((short)31);  //报文体格式类型
		 
		 // versionHi is little-endian and versionLo big-endian, so the value 2 is written as 02 00
		 // and then 00 02.
		 byte []versionHi=reporter.shortToBytesLittleEndian((short)2);
		 byte []versionLo =reporter.shortToBytes((short)2);
		 byte[]byteSumData=null;
		 //tlv报文
		 byte[]errCodeVal=reporter.buildIntTlv((short)(3100+1),(short)4, errCode);		 
		 // A null app name, device id, guid or SDK version throws NullPointerException in these
		 // calls, and the silent catch below then drops the whole packet.
		 byte[]appnameVal=reporter.buildStringTlv((short)(3100+2),(short)reporter.getConfigManager().getReportParams().getAppName().length(), reporter.getConfigManager().getReportParams().getAppName());
		 byte[]proxyverVal=reporter.buildStringTlv((short)(3100+3),(short)"1.0.0.19".length(), "1.0.0.19");
		 byte[]downSpeedVal=reporter.buildIntTlv((short)(3100+4),(short)4, downSpeed);		 
		 byte[]devidVal=reporter.buildStringTlv((short)10,(short)reporter.getConfigManager().getReportParams().getDevId().length(), reporter.getConfigManager().getReportParams().getDevId());
		 byte[]guidVal=reporter.buildStringTlv((short)7,(short)reporter.getConfigManager().getReportParams().getGuid().length(), reporter.getConfigManager().getReportParams().getGuid());
		 byte[]reportTypeVal=reporter.buildIntTlv((short)(3100+5),(short)4, reportType);
		 byte[]stepVal=reporter.buildIntTlv((short)(3100+6),(short)4, step);
		 byte[]serverTypeVal=reporter.buildIntTlv((short)(3100+7),(short)4,serverType);
		 // A null optional string becomes an empty item, which keeps the item count at the 14 that
		 // the header states.
		 byte[]proxyverBeforeVal;
		 
		 if (proxyVerBefore!=null)
		 {
			 proxyverBeforeVal=reporter.buildStringTlv((short)(3100+8),(short)proxyVerBefore.length(), proxyVerBefore);
		 }
		 else //NULL 转 空字符串
			 proxyverBeforeVal=reporter.buildStringTlv((short)(3100+8),(short)0, "");
		 
		 byte[] proxyverAfterVal;
		 if (proxyVerAfter!=null)
		 {
			 proxyverAfterVal=reporter.buildStringTlv((short)(3100+9),(short)proxyVerAfter.length(), proxyVerAfter);
		 }
		 else //NULL 转 空字符串
			 proxyverAfterVal=reporter.buildStringTlv((short)(3100+9),(short)0, "");
		 
		 byte[]soFileNameVal;
		 if (soFileName!=null)
		 {
			 soFileNameVal=reporter.buildStringTlv((short)(3100+10),(short)soFileName.length(), soFileName);
		 }
		 else  //NULL 转 空 字符串
			 soFileNameVal=reporter.buildStringTlv((short)(3100+10),(short)0, "");
		 
		 byte[]sdkverVal=reporter.buildStringTlv((short)(3100+11),(short)reporter.getConfigManager().getReportParams().getSdkVersion().length(), reporter.getConfigManager().getReportParams().getSdkVersion());
		 byte[]biztypeVal=reporter.buildIntTlv((short)(80),(short)4,Integer.valueOf(reporter.getConfigManager().getReportParams().getBizType()));
		 //计算报文体的总长度
		 short totalLen=(short)(errCodeVal.length+appnameVal.length+proxyverVal.length+downSpeedVal.length+devidVal.length+guidVal.length+reportTypeVal.length+
					stepVal.length+serverTypeVal.length+proxyverBeforeVal.length+proxyverAfterVal.length+soFileNameVal.length+sdkverVal.length+biztypeVal.length);
		 // The body is six 8-byte int items plus eight string items of 4 bytes each plus their
		 // lengths. App name "abc", the 8-char proxy version, a 10-char device id, a 32-char guid,
		 // a 5-char SDK version and three null strings give 48+7+12+14+36+9+12=138, so the packet
		 // is 160 bytes.
		 byte []cmdLen=reporter.intToBytes(totalLen+22);//头长度22加报文体长度
		 byte []bodyLen =reporter.shortToBytesLittleEndian(totalLen);//报文体长度
		 byte []midVal=reporter.intToBytes(331523825);
		 byte []midVal2 =reporter.shortToBytesLittleEndian((short)14);//TLV个数
		 int alloff=0;
		 
		  // The header fields are copied at offsets 0, 4, 8, 10, 12, 14, 16 and 20, which fills
		  // exactly the first 22 bytes.
		  byteSumData = new byte[totalLen+22];
		  int iData=0; //目标数组  
		   System.arraycopy(cmdLen ,alloff,byteSumData,iData,cmdLen.length);  
		   iData+=cmdLen.length;  
		   System.arraycopy(flag1 ,alloff,byteSumData,iData,flag1.length);  
		   iData+=flag1.length;
		   System.arraycopy(bodyFormat ,alloff,byteSumData,iData,bodyFormat.length);  
		   iData+=bodyFormat.length;
		   System.arraycopy(versionHi ,alloff,byteSumData,iData,versionHi.length);  
		   iData+=versionHi.length;
		   System.arraycopy(versionLo ,alloff,byteSumData,iData,versionLo.length);  
		   iData+=versionLo.length;   
		   System.arraycopy(bodyLen ,alloff,byteSumData,iData,bodyLen.length);  
		   iData+=bodyLen.length;   
		   System.arraycopy(midVal ,alloff,byteSumData,iData,midVal.length);  
		   iData+=midVal.length;   
		   System.arraycopy(midVal2 ,alloff,byteSumData,iData,midVal2.length);  
		   iData+=midVal2.length;   
		  
		 alloff=0;
		 // The items are packed in this fixed order and end exactly at totalLen, since each one
		 // was counted in the sum above.
		 byte [] sumtls= new byte[totalLen];
		 iData=0;
		 System.arraycopy(errCodeVal ,alloff,sumtls,iData,errCodeVal.length);  
		 iData+=errCodeVal.length;
		 System.arraycopy(appnameVal ,alloff,sumtls,iData,appnameVal.length);  
		 iData+=appnameVal.length;
		 System.arraycopy(proxyverVal ,alloff,sumtls,iData,proxyverVal.length); 
		 iData+=proxyverVal.length;
		 System.arraycopy(downSpeedVal ,alloff,sumtls,iData,downSpeedVal.length);  
		 iData+=downSpeedVal.length;
		 System.arraycopy(devidVal ,alloff,sumtls,iData,devidVal.length); 
		 iData+=devidVal.length;
		 System.arraycopy(guidVal ,alloff,sumtls,iData,guidVal.length); 
		 iData+=guidVal.length;
		 System.arraycopy(reportTypeVal ,alloff,sumtls,iData,reportTypeVal.length); 
		 iData+=reportTypeVal.length;
		 System.arraycopy(stepVal ,alloff,sumtls,iData,stepVal.length); 
		 iData+=stepVal.length;
		 System.arraycopy(serverTypeVal ,alloff,sumtls,iData,serverTypeVal.length); 
		 iData+=serverTypeVal.length;
		 System.arraycopy(proxyverBeforeVal ,alloff,sumtls,iData,proxyverBeforeVal.length); 
		 iData+=proxyverBeforeVal.length;
		 System.arraycopy(proxyverAfterVal ,alloff,sumtls,iData,proxyverAfterVal.length);
		 iData+=proxyverAfterVal.length;
		 System.arraycopy(soFileNameVal ,alloff,sumtls,iData,soFileNameVal.length);
		 iData+=soFileNameVal.length;
		 System.arraycopy(sdkverVal ,alloff,sumtls,iData,sdkverVal.length);
		 iData+=sdkverVal.length;
		 System.arraycopy(biztypeVal ,alloff,sumtls,iData,biztypeVal.length);
		 
		 // The body starts at byteSumData.length minus totalLen, which is offset 22, right after
		 // the header.
		 System.arraycopy(sumtls ,alloff,byteSumData,byteSumData.length-sumtls.length,sumtls.length);
		 			 
	        // The result of sendData is not used; it returns 0 whatever happens.
	        reporter.sendData(byteSumData,reporter.reportHost,reporter.reportPort);
		}
		 catch(Throwable ex)
	        {
	        	 
	        }
			
		
	}
	}
