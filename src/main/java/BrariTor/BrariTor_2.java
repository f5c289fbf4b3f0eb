/*
 * Runs the dictionary screen: a form with a word field, a result message and a footer link.
 * Pressing OK on a word of two or more characters first calls checkRegistration, which may append
 * a one-character record and then rebuilds the static storedKey, registered and TrialAlloted
 * fields that the following branch reads. From those, the word is either looked up through
 * WordLookup or the form switches into an activation prompt. The prompt derives a phone id from
 * storedKey and shows two extra commands that send that id by SMS or open the activation page.
 * Entering storedKey's hash code as the word writes the REGISTERED record.
 */
package BrariTor;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class BrariTor_2 extends MIDlet implements CommandListener, ItemCommandListener {

	private boolean paused = false;
	private RecordStore rs                        = null;
	private static String phoneId;
	/**
	 * countRec is refreshed from the store on each check; maxRec caps how many trial records are
	 * written, so only the first ten qualifying OKs add a record.
	 */
	private static int countRec, maxRec = 10;
	/**
	 * Both flags are recomputed on every OK: registered from the highest-numbered record,
	 * TrialAlloted from whether a record could still be added.
	 */
	private static boolean registered,TrialAlloted;
	private Command exitCommand;
	private Command okCommand;
	private Command openUrlCommand;
	private Command smsCommand;
	private Form form;
	private TextField wordField;
	private StringItem messageItem;
	private StringItem footerItem;
	public void startMIDlet() {
		switchDisplayable(null, getForm());
	}
	public void resumeMIDlet() {
	}
	/**
	 * Goes through getDisplay, which also strips the open-URL and SMS commands from the word
	 * field, so every screen switch hides them until the trial-over branch adds them back.
	 */
	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
		Display display = getDisplay();
		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			display.setCurrent(alert, nextDisplayable);
		}
	}
	public void commandAction(Command command, Displayable displayable) {
		if(displayable==form && command==exitCommand) {
			exitMIDlet();
		}
	}
	public Command getExitCommand() {
		if(exitCommand==null) {
			exitCommand = new Command("Exit", Command.EXIT, 0);
		}
		return exitCommand;
	}
	public Form getForm() {
		if(form == null) {
			// The word field is built here, before startMIDlet's switch reaches getDisplay, which
			// touches wordField.
			form = new Form("English-Tamil Mobile Dictionary", new Item[] {getWordField(), getMessageItem(), getFooterItem()});
			form.addCommand(getExitCommand());
			form.setCommandListener(this);
		}
		return form;
	}
	public void commandAction(Command command, Item item) {
		if(item==wordField) {
			if(command==okCommand) {
				// At least two characters are needed because checkRegistration takes the
				// second-to-last character with substring(length-2, length-1).
				if(wordField.getString().length()>1){
					// Must run before the checks below: it may add a record and then rebuilds
					// storedKey and the flags they read, including the record just written.
					checkRegistration();
					// The activation code is storedKey.hashCode() in decimal, compared with the
					// untrimmed text; e.g. a storedKey of "ab" gives 97*31+98 = 3105, so the word
					// 3105 registers. A negative hash gives a leading minus sign.
					if(wordField.getString().compareTo(storedKey.hashCode()+"")==0 && !registered){
						doRegistration();
					}else if(TrialAlloted==true || registered==true || wordField.getString().trim().toLowerCase().substring(0,1).compareTo("a")==0){
						messageItem.setText("searching ...");
						wordField.setLabel("Word :");
						// Chooses the word list by the first two trimmed characters, or one if the
						// trimmed word is shorter, e.g. "cat" loads /BrariTor/ca.properties; the
						// lookup itself uses the whole trimmed lowercase word.
						WordLookup.selectFile(wordField.getString().trim().toLowerCase().substring(0,Math.min(2, wordField.getString().trim().length())));
						messageItem.setText(WordLookup.lookup(wordField.getString().trim().toLowerCase()));
					}else{
						// Trial is over: derive the phone id shown to the user from the stored key
						phoneId  = "";
						// Each key character is followed by the last decimal digit of its char
						// code, e.g. 'a' (97) and 'b' (98) turn "ab" into "a7b8", shown as A7B8
						// and later sent by SMS.
						for(int k=0; k<storedKey.length(); k++){
							phoneId += storedKey.charAt(k)+ ((int)storedKey.charAt(k) + "").substring(((int)storedKey.charAt(k) + "").length()-1, ((int)storedKey.charAt(k) + "").length());
						}
						wordField.setLabel("PhoneId: "+ phoneId.toUpperCase() + "");
						wordField.setString("enter code");
						messageItem.setText("Get code at- www.mobiledict.example/act \n\nApplication is deactivated. You can try words of 'A' alphabet freely.");
						// Both commands were removed by getDisplay at start-up, so they become
						// visible only from here.
						wordField.addCommand(openUrlCommand);
						wordField.addCommand(smsCommand);
					}
				}
			}else if(command==openUrlCommand){
				OpenUrlToGetCode();
			}else if(command==smsCommand){
				SendSMSToGetCode();
			}
		}
	}
	public Command getOkCommand() {
		if(okCommand==null) {
			okCommand = new Command("Ok", Command.OK, 0);
		}
		return okCommand;
	}
	public TextField getWordField() {
		if(wordField==null) {
			// At most 32 characters of any input; the open-URL and SMS commands added here are
			// removed again by the first getDisplay call.
			wordField = new TextField("Word :", null, 32, TextField.ANY);			
			wordField.addCommand(getOkCommand());
			wordField.addCommand(getOpenUrlCommand());
			wordField.addCommand(getSmsCommand());
			wordField.setItemCommandListener(this);
			// Makes OK the action fired by the field's select key.
			wordField.setDefaultCommand(getOkCommand());
			wordField.setInitialInputMode("MIDP_LOWERCASE_LATIN");
		}
		return wordField;
	}
	public StringItem getMessageItem() {
		if(messageItem==null) {
			messageItem = new StringItem("", "Type a word & press OK");
		}
		return messageItem;
	}
	public StringItem getFooterItem() {
		if(footerItem==null) {
			footerItem = new StringItem("", "\u00a9 www.mobiledict.example", Item.HYPERLINK);
			footerItem.setLayout(Item.LAYOUT_RIGHT | Item.LAYOUT_VCENTER);
		}
		return footerItem;
	}
	public Command getOpenUrlCommand() {
		if(openUrlCommand==null) {
			openUrlCommand = new Command("Open URL", Command.SCREEN, 0);
		}
		return openUrlCommand;
	}
	public Command getSmsCommand() {
		if(smsCommand==null) {
			smsCommand = new Command("SMS PhoneId", Command.SCREEN, 0);
		}
		return smsCommand;
	}
	public Display getDisplay() {
		// Needs wordField to exist, so getForm must have run first; removing a command the item
		// does not have has no effect.
		wordField.removeCommand(openUrlCommand);
		wordField.removeCommand(smsCommand);
		return Display.getDisplay(this);
	}
	public void exitMIDlet() {
		switchDisplayable(null, null);
		destroyApp(true);
		notifyDestroyed();
	}
	public void startApp() {
		// resumeMIDlet does nothing, so after a pause the current screen is kept rather than
		// rebuilt.
		if(paused) {
			resumeMIDlet();
		} else {
			startMIDlet();
		}
		paused = false;
	}
	public void pauseApp() {
		paused = true;
	}
	public void destroyApp(boolean unconditional) {
	}
	
	

	/********RMS********/
//	Application Specific Database
	public void checkRegistration(){
		openRecStore();
		getNumOfRecords();
		
		// countRec is the count before this call writes; e.g. with nine records a tenth is written
		// and the trial still counts, with ten nothing is added and TrialAlloted becomes false.
		if(countRec<maxRec){
			// Stores one character, the word's second-to-last, e.g. "cat" stores "a"; these
			// characters later make up storedKey.
			writeRecord(wordField.getString().toLowerCase().substring(wordField.getString().length()-2, wordField.getString().length()-1));
			TrialAlloted  = true;
		}else{
			TrialAlloted  = false;
		}
		readRecords();
		closeRecStore();
	}
	
	/**
	 * Appends REGISTERED as the newest record; readRecords sets registered only when the
	 * highest-numbered record reads REGISTERED.
	 */
	public void doRegistration(){
		openRecStore();
		writeRecord("REGISTERED");
		closeRecStore();
		wordField.setLabel("Congratulations!\nApplication activated.\n\n Enter Word :");
		wordField.setString("");
		messageItem.setText("Type a word & press OK");
	}
	
	private static final String recStoreName = "ETLD";
	private static String lastRec;
	private static String storedKey;
//	 Open record store
	public void openRecStore() {
		try {			
			// Opens or creates the ETLD store; the other record helpers use rs and are called
			// between this and closeRecStore.
			rs = RecordStore.openRecordStore(recStoreName, true );  // create if necessary
		}
		catch( Exception error ) {
		}		
	}
	
//	 Close the record store
	public void closeRecStore() {
		try {
			rs.closeRecordStore();
		}
		catch( Exception error ) {
		}		
	}

// Number of Records
	public void getNumOfRecords(){
		try {
			countRec = rs.getNumRecords();
		}
		catch( Exception error ) {
		}		

	}
	
//	 Delete the record store
	public void deleteRecStore() {
		// listRecordStores returns null when this suite owns no stores, so deletion is tried only
		// when some store exists.
		if( RecordStore.listRecordStores() != null ) {
			try {
				RecordStore.deleteRecordStore( recStoreName );
			}
			catch( Exception error ) {
			}
		}		
	}
	
	
//	 Write record to Record Store
	public void writeRecord(String str) {
		// Encoded with the platform default charset and appended, so record IDs grow in write
		// order.
		byte[] rec = str.getBytes();
		
		try {
			rs.addRecord( rec, 0, rec.length );
		}
		catch( Exception error ) {
		}		
	}
	
//	 Read Records from Record Store
	public void readRecords() {
		
		try {
			// Starts at five bytes and grows to the largest record seen, e.g. ten for REGISTERED;
			// len keeps shorter records from picking up leftover bytes.
			byte[] recData = new byte[5];
			int len;
			storedKey = "";
			// Reads IDs 1 through the record count; records are only ever added in this class, so
			// IDs run from 1 without gaps.
			for( int i = 1; i <= rs.getNumRecords(); i++ ) {
				if( rs.getRecordSize( i ) > recData.length )
				recData = new byte[rs.getRecordSize( i )];
				len = rs.getRecord( i, recData, 0 );
				// storedKey concatenates records 1, 3, 6 and 9, so with one-character trial
				// records it holds at most four characters.
				if(i==1 || i==3 || i==6 || i==9){
					storedKey += new String( recData, 0, len );
				}
				lastRec = new String( recData, 0, len );
				// Overwritten on every pass, so registered ends up reflecting only the
				// highest-numbered record.
				if(lastRec.compareTo("REGISTERED")==0){
					registered = true;
				}else{
					registered = false;
				}
			}
		} catch( Exception error ) {
		}
	}
	
	
			
			/********RMS ends********/


	
	/********SMS********/
	
//Send SMS
	public void SendSMSToGetCode(){
		try {
			String urlPhoneNumber = "sms://" + "910000000000";
			MessageConnection messageConnection = (MessageConnection)Connector.open(urlPhoneNumber);
			TextMessage txtMessage = (TextMessage) messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
			// The message text is ACT followed by the uppercase phone id set in the trial-over
			// branch.
			txtMessage.setPayloadText("ACT " + phoneId.toUpperCase());
			messageConnection.send(txtMessage);
			// Reached only when send returns normally; any failure is swallowed and the message
			// keeps its previous text.
			messageItem.setText("SMS Sent! You will receive Code within next 24-48 hours.");
			} catch (IllegalArgumentException e) {

			} catch (Exception e){

		}
	}
	
//Open URL
	public void OpenUrlToGetCode(){
		try {
			// Asks the device to open the activation page; any exception from platformRequest is
			// ignored.
			platformRequest("http://www.mobiledict.example/act");
			} catch (Exception e){

		}
	}
	
	/********SMS ends********/
	

}
