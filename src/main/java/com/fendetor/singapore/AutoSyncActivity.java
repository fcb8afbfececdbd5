/*
 * Runs a wallet sync against the server when the screen opens, and usually ends by opening
 * ConsumerTabActivity. startAutosync fetches the server's program list (task type 77) and turns
 * its seven parallel columns into AutoSyncObject entries. CheckUpdateListStatusAndDeleteFromWallet
 * then matches those entries against Module.WALLETLIST and deletes wallet programs left
 * unavailable. GetUpdateProgramDetailsFromServer fetches each entry not found in the wallet (task
 * type 88), adds new ones to the database and lists, and updates flags and voucher stripes for all
 * entries. The methods share autosyncarraylist and the progress counters, and the home screen
 * opens when the count reaches progressMax.
 */
package com.fendetor.singapore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendetor.singapore.account.UserGuideActivity;
import com.fendetor.singapore.objects.AutoSyncObject;
import com.fendetor.singapore.objects.Program;
import com.fendetor.singapore.tasks.AutosyncAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class AutoSyncActivity extends AppCompatActivity {

	private Context context;
	private String TAG = "AutoSyncActivity";
	private int EnableThisLog = 0;


	/**
	 * One entry per program the server reports. Each entry's wallet status is 1 when it matched a
	 * wallet program, and GetUpdateProgramDetailsFromServer reads it to decide whether to fetch
	 * that entry's details.
	 */
	private ArrayList<AutoSyncObject> autosyncarraylist = new ArrayList<>();
	private ProgressBar mProgressbarhorizontal;
	private TextView mLabelWelcome;
	/**
	 * Last program returned by a type-88 fetch; each pass of the fetch loop overwrites it.
	 */
	private Program program;
	/**
	 * Counts setProgressBarValue calls; it is compared with progressMax, the row count of the
	 * server's first column.
	 */
	private int progressCount;
	private int progressMax;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autosync);
		context = getApplicationContext();
		initializeLayout();
	}
	
	private void initializeLayout(){

		mProgressbarhorizontal = (ProgressBar) findViewById(R.id.progressbarhorizontal);
		
		Module.getDataFromDB();
	    mLabelWelcome = (TextView)findViewById(R.id.labelWelcome);
	    // The user name is appended to the label's layout text after Module.getDataFromDB has run.
	    mLabelWelcome.setText(mLabelWelcome.getText().toString()+Module.globalUserName);
	    
	    mProgressbarhorizontal.setProgress(0);
	    progressCount = 0;
    	// The Runnable runs on the UI thread one second later, so startAutosync and the get()
    	// calls that wait inside it run there too.
    	mProgressbarhorizontal.postDelayed(new Runnable() {
	         @Override  
	         public void run() {    

	        	 startAutosync();
	         }  
	   }, 1000);

	}

    private void startAutosync() {
    	
    	// With no connection, local data is reloaded and home opens with no sync at all.
    	if(!NetworkChecker.isNetworkConnected(Module.connectivitymanager)){
    		// PLEASE SWITCH ON DATA ROAMING SETTINGS OR INTERNET ACCESS
    		Module.getDataFromDB();

    		goToHome();

    	}else{
			autosyncarraylist = new ArrayList<>();
    		// Connected to internet or Wi-Fi network
    		AutosyncAsyncTask autosyncawait = new AutosyncAsyncTask(context, 77);
			// get() below waits for this task to finish before the response is parsed.
			autosyncawait.execute(PoketConsumerUrls.AUTOSYNC_URL);

        	try {
        		String serverresponse = null;
        		// On either exception below the stack trace is printed and the app goes home.
        		serverresponse = autosyncawait.get();

    			if(serverresponse!=null){

                    ArrayList<ArrayList<String>> result = autosyncawait.getAutosyncResult77(serverresponse);

                    // An empty result or empty first column deletes unavailable wallet programs and
                    // goes home.
                    if(result.size()>0){

                        if(!result.get(0).isEmpty()){

                            // The bar maximum is the row count; for example, 4 rows give
                            // progressMax 4.
                            progressMax = result.get(0).size();
							mProgressbarhorizontal.setMax(progressMax);

                            ArrayList<String> progid, merchantid, voucher, stripes, dbid, countryid, programtype;

                            // Columns are parallel lists indexed by row: 0 program id, 1 merchant
                            // id, 2 voucher number, 3 stripes, 4 database id, 5 country index, 6
                            // program type. Every column needs at least as many items as column 0.
                            progid = result.get(0);
                            merchantid = result.get(1);
                            voucher = result.get(2);
                            stripes = result.get(3);
                            dbid = result.get(4);
                            countryid = result.get(5);
                            programtype = result.get(6);


                            for(int i =0; i<progid.size(); i++){


                                AutoSyncObject autobject = new AutoSyncObject(progid.get(i), merchantid.get(i), voucher.get(i), stripes.get(i), dbid.get(i), countryid.get(i), programtype.get(i));
                                autosyncarraylist.add(autobject);
                            }


                            if(autosyncarraylist!=null){

                                // Order matters: wallet statuses must be set before
                                // GetUpdateProgramDetailsFromServer reads them to choose which
                                // entries to fetch.
                                CheckUpdateListStatusAndDeleteFromWallet();
								GetUpdateProgramDetailsFromServer();

                            }

                        }else{

                            // Here autosyncarraylist is empty, so nothing gets matched and only
                            // the delete step has any effect.
                            CheckUpdateListStatusAndDeleteFromWallet();
                            goToHome();
                        }

                    }else{

                        CheckUpdateListStatusAndDeleteFromWallet();
                        goToHome();
                    }

                }else{

                    // A null response only shows the dialog; the screen stays open and does not
                    // navigate.
                    Module.AlertDialogOneButton(AutoSyncActivity.this, "Failed connect to Server", "OK");

                }

			} catch (InterruptedException e) {
				e.printStackTrace();
				Module.getDataFromDB();
				goToHome();
			} catch (ExecutionException e) {
				e.printStackTrace();
				Module.getDataFromDB();
				goToHome();
			}

    	}


	}

	/**
	 * Marks each server entry and wallet program that match, then deletes unmatched wallet
	 * programs and returns the same list. Statuses are only raised to 1 here, so a wallet program
	 * is deleted only if its status was already 0 and no entry matched it.
	 */
	private ArrayList<AutoSyncObject> CheckUpdateListStatusAndDeleteFromWallet() {

		for(int x= 0; x<autosyncarraylist.size(); x++){

			String program_id= autosyncarraylist.get(x).getProgram_id();
			String merchant_id= autosyncarraylist.get(x).getMerchant_id();
			String voucher_no= autosyncarraylist.get(x).getVoucher_no();
			String stripes= autosyncarraylist.get(x).getGiftvoucher_stripes();
			String database_id= autosyncarraylist.get(x).getDatabase_id();
			String country_index= autosyncarraylist.get(x).getCountry_index();
			String program_type= autosyncarraylist.get(x).getProgram_type();

			// Reset first, so an entry counts as in the wallet only when this pass finds a match.
			autosyncarraylist.get(x).setWalletStatus(0);

			// A country index of "0" is compared as "191".
			if(country_index.equals("0")){

				country_index = "191";
			}
			
			// 0 = none, 1 = card (rm/rs), 2 = voucher (rv)
			int type = 0;
			
			if(program_type.equalsIgnoreCase("rm")||program_type.equalsIgnoreCase("rs")){
				
				type = 1;
				
			}else if(program_type.equalsIgnoreCase("rv")){
				
				type = 2;
			}
			
			String progidtmp = null;
			
			for(Program program : Module.WALLETLIST){
				
				switch(type){
				
				// Card entries match a wallet program by program id and country index.
				case 1:
					
					try{
				        
						progidtmp = program.getProgramID();
						if(progidtmp.equals(program_id)){
							if(program.getCountryIndex().equals(country_index)){
								autosyncarraylist.get(x).setWalletStatus(1);
								program.setAvailablestatus(1);
							}
						}
					 
				    }catch(Exception e){
				        
				    	progidtmp = program.getProgramID();
						progidtmp.equals(program_id);

				    	// An exception while matching leaves this program unmatched; the trace is
				    	// printed only when Module.ENABLELOG is 1.
				    	if(Module.ENABLELOG==1){
				    		
							e.printStackTrace();
				    	}
				    	
				    }
					
					break;
					
				case 2:
					
					// Voucher entries also need the wallet program's serial number to equal the
					// entry's voucher number.
					progidtmp = program.getSerialNumber();
					try{

						if(voucher_no.equals(progidtmp)){
						
							String progidtmp_ = program.getProgramID();
							if(progidtmp_.equals(program_id)){
								if(program.getCountryIndex().equals(country_index)){
									autosyncarraylist.get(x).setWalletStatus(1);
									program.setAvailablestatus(1);
								}
							
							}
						}

					}catch(Exception e){

						if(Module.ENABLELOG==1){

							e.printStackTrace();
						}

						if(voucher_no.equals(progidtmp)){

							program.getProgramID().equals(program_id);
						}

					}
							
					break;
					
				// Other program types match nothing, so those entries stay at status 0 and are
				// fetched later.
				case 0:
					
					break;
				}
				
			}

		}
		
		for(Program program : Module.WALLETLIST){
			
			Module.debug(EnableThisLog, TAG, program.getProgramID()+":"+program.getAvailablestatus());
		}
		
		for(int x=0; x<autosyncarraylist.size(); x++){
			
			Module.debug(EnableThisLog, TAG,  x+":"+autosyncarraylist.get(x).getProgram_id()+":"+autosyncarraylist.get(x).getWalletStatus());
		}
		
		DeleteProgramFromList();
		
		return autosyncarraylist;
	}

	/**
	 * Deletes from the database each wallet program whose available status is 0, then reloads
	 * Module data from the database.
	 */
	public void DeleteProgramFromList(){
		
		// Delete wallet programs that are marked as unavailable
							
		// Each delete rebuilds Module.WALLETLIST, so the loop walks the list as it was before.
		ArrayList<Program> walletlist = Module.WALLETLIST;
		if(walletlist!=null){
			
			for(int deleteindex = 0; deleteindex<walletlist.size(); deleteindex++){
				
				if(walletlist.get(deleteindex).getAvailablestatus()==0){
					
					String programid, serialno;
					int programtype;
					programid = walletlist.get(deleteindex).getProgramID();
					serialno = walletlist.get(deleteindex).getSerialNumber();
					programtype = walletlist.get(deleteindex).getProgramType();
					Module.debug(EnableThisLog, TAG, "DeleteProgram :"+programid);
					// Type, id and serial number are passed together to pick the row to delete.
					Module.Database_DeleteProgram(programtype, programid, serialno);
				}
			}
		}

		Module.getDataFromDB();
		
	}

	/**
	 * Adds server programs missing from the wallet, then clears new flags and refreshes voucher
	 * stripes for every entry. Both loops advance the progress bar, and that is what eventually
	 * opens home.
	 */
	public void GetUpdateProgramDetailsFromServer(){



		for(int x=0; x<autosyncarraylist.size(); x++){
			
			String program_id= autosyncarraylist.get(x).getProgram_id();
			String merchant_id= autosyncarraylist.get(x).getMerchant_id();
			String voucher_no= autosyncarraylist.get(x).getVoucher_no();
			String stripes= autosyncarraylist.get(x).getGiftvoucher_stripes();
			String database_id= autosyncarraylist.get(x).getDatabase_id();
			String country_index= autosyncarraylist.get(x).getCountry_index();
			String program_type= autosyncarraylist.get(x).getProgram_type();

			// Only entries not matched to the wallet are fetched; matched ones are handled only by
			// the second loop.
			if(autosyncarraylist.get(x).getWalletStatus()==0){
				
				// Task type 88 sends this entry's fields to request one program's details.
				AutosyncAsyncTask autosyncawait = new AutosyncAsyncTask(context, 88, program_type, program_id, merchant_id, voucher_no, database_id, country_index );
				autosyncawait.execute(PoketConsumerUrls.AUTOSYNC_URL);
				
	        	try {
	        		
	        		String serverresponse = null;
					serverresponse = autosyncawait.get();

	    			if(serverresponse!=null){

						program = autosyncawait.getAutosyncResult88(serverresponse);

						if(program!=null){









							boolean exist = false;


							// "rv" entries are checked by program id and serial number.
							if(program_type.equals("rv")){

								// Vouchers are checked by id plus voucher number, and other types
								// by id alone; an existing row stops a duplicate add.
								exist = Module.Database_CheckProgramExist(program_id, voucher_no);

							}else{

								exist = Module.Database_CheckProgramExist(program_id);

							}


							if(exist==false){

								Module.debug(EnableThisLog, TAG, "AddProgram :"+program_id);
								Module.Database_AddProgram(program);
								Module.Database_UpdateNewFlag(program_id, false);


								// Programs other than "rv" go to the card list, and "rv" programs
								// go to the voucher list.
								if(!program_type.equals("rv")){

									Module.WALLETCARDLIST.add(program);
								}else{

									Module.WALLETVOUCHERLIST.add(program);
								}


								// Progress moves here only when a program is actually added; a
								// null response, a null program or an existing program does not
								// advance it.
								setProgressBarValue();


							}


						}

					}

	        	



			} catch (InterruptedException e) {
				// If one fetch fails, the trace is printed and the loop continues with the next
				// entry.
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}



			}


		}




		// Clear new flags and update voucher stripes
		for(int x=0; x<autosyncarraylist.size(); x++){
			
			String program_id= autosyncarraylist.get(x).getProgram_id();
			String voucher_no= autosyncarraylist.get(x).getVoucher_no();
			String stripes= autosyncarraylist.get(x).getGiftvoucher_stripes();
			String program_type= autosyncarraylist.get(x).getProgram_type();
			// This loop runs for every entry, matched or not. For example, with 3 entries and 1
			// added, there are 4 calls in total, and with progressMax 3 home opens on the third.
			Module.debug(EnableThisLog, TAG, "Here 2");
			Module.Database_UpdateNewFlag(program_id, false);
			if(program_type.equalsIgnoreCase("rv")){
				
				Module.debug(EnableThisLog, TAG, "UpdateStripes :"+program_id);
				// Only "rv" entries carry stripes to store.
				Module.Database_UpdateVoucherStripes(program_id, voucher_no, stripes);
				
			}



            setProgressBarValue();
			
		}

		Module.getDataFromDB();
		
		
	}

	/**
	 * setProgress gets the count before the increment, so the bar shows one less than the calls
	 * made. With progressMax 2, the first call shows 0, and the second shows 1, makes the count 2
	 * and opens home. Later calls never match again.
	 */
	private void setProgressBarValue() {

        mProgressbarhorizontal.setProgress(progressCount++);

        if(progressCount==progressMax){

            Module.getDataFromDB();
			goToHome();

        }
    }

    private void goToHome(){

		// NEW_TASK with CLEAR_TASK replaces the whole task, so Back does not return to this
		// screen.
		Intent newIntent = new Intent(this, ConsumerTabActivity.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(newIntent);


	}


	private void goToUserGuide(){

		Intent newIntent = new Intent(this, UserGuideActivity.class);
		// Same flags as goToHome, plus an extra telling UserGuideActivity that it was opened from
		// sync.
		newIntent.putExtra(UserGuideActivity.EXTRA_COME_FROM, UserGuideActivity.FROM_SYNC);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(newIntent);


	}
											
}
