/*
 * Undoes a run's ClearCase changes and then closes its log, as a thread whose run method performs
 * three steps in a fixed order. It lists the files checked out under the directory given at
 * construction and unchecks each one. It then restores the config spec from a file under that same
 * directory, and finally closes the log writer. Each step is guarded on its own, so a failure is
 * logged and the later steps still run.
 */
package utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class SystemInterruptionThread extends Thread {

	private PrintWriter	file_to_close = null;
	private String		starting_checkout_directory = null;
	
	public SystemInterruptionThread(PrintWriter file, String directory) {
		this.file_to_close = file;
		this.starting_checkout_directory = directory;
	}
	
	public void run() {

		try {
			PutMessage.normal("perso generation with SCG aborted");
			PutMessage.normal("unckeckout all files");
			Vector checkout_files_list = Cleartool.lsco(starting_checkout_directory);
			for (int i = 0; i < checkout_files_list.size(); i++) {
				// The directory and the listed entry are joined directly, with no separator
				// inserted between them.
				String checkout_files = starting_checkout_directory + (String) checkout_files_list.elementAt(i);
				Cleartool.unco(checkout_files);
			}
		} catch (IOException excep) {
			PutMessage.error(excep, "when abort SCG");
		} catch (InterruptedException excep) {
			PutMessage.error(excep, "when abort SCG");
		} catch (CleartoolException ctExcep) {
			PutMessage.error(ctExcep, "Exception code : " + ctExcep.getCode());
		}
		catch (Exception e){
			e.printStackTrace();
		}
		// This is a separate try so the config spec is still reset when listing or unchecking
		// files failed above.
		try {
			PutMessage.normal("set config spec with the one before generation");
			Cleartool.setcs(starting_checkout_directory + "/liv/tst/custo.cs");
		} catch (IOException excep) {
			PutMessage.error(excep, "when abort SCG");
		} catch (InterruptedException excep) {
			PutMessage.error(excep, "when abort SCG");
		} catch (CleartoolException ctExcep) {
			PutMessage.error(ctExcep, "Exception code : " + ctExcep.getCode());
		}

        PutMessage.normal("close log file");
		// The null check lets the thread be built without a log writer.
		if (file_to_close != null) file_to_close.close();
		System.out.println("Bye bye");
	}
}
