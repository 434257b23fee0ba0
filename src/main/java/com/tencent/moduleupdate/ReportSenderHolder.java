/*
 * Returns one lazily created ReportSender; synchronization makes concurrent first calls share that
 * one instance.
 */
package com.tencent.moduleupdate;

public class ReportSenderHolder {

	private static ReportSender instance=null;
	 public synchronized static ReportSender getReporter()
	 {
		 if (instance==null)
		 {
			 instance=new ReportSender();
		 }
		 return instance;
		 
	 }
}
