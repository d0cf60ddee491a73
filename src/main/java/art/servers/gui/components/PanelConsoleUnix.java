/*
 * Emulates a Unix terminal inside a read-only text pane. error, information, correct and data each
 * build a line from ANSI colour escape codes, an optional timestamp and the message, and hand it
 * to newLine. newLine splits that line back into coloured segments through getMessages,
 * nextMessage and the inner Message class, applies each segment's colours to one shared Style and
 * appends the text to the document. After each line the view can follow the end, and if a line
 * limit was given the oldest paragraphs are dropped. The escape codes only carry colours from the
 * builders to the parser and are not inserted as text.
 */
package art.servers.gui.components;

import art.library.gui.flat.FlatScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class PanelConsoleUnix extends PanelGeneric
{

  /** -----------------------------------------------------------------------------------------------
   * 	Black background.
  /* -------------------------------------------------------------------------------------------- */
	private Color          myblack        = new Color(35,35,35);
	private FlatScrollPane scrollPane     = new FlatScrollPane();
	
	// Needed for the Console Panel.
	private DefaultStyledDocument document = new DefaultStyledDocument();
	private JTextPane             textpane = new JTextPane( document );
	private StyleContext          context  = new StyleContext();
	/**
	 * A single Style is reused for every segment. newLine overwrites its colours per segment, so a
	 * segment with no colour of its own inherits the colours of the segment written before it.
	 */
	private Style                 style    = context.getStyle( StyleContext.DEFAULT_STYLE );
	private boolean               autoscroll   = true;
	/**
	 * This is the maximum number of paragraph elements kept. Zero, which the no-argument
	 * constructor leaves in place, turns trimming off.
	 */
	private int                   totalLines  = 0;

	
  /** -----------------------------------------------------------------------------------------------
   * 	Constructor.
  /* -------------------------------------------------------------------------------------------- */
  public PanelConsoleUnix(int totalLines)
  {
  	this.totalLines = totalLines;
  	initialise();
  }
  
  
  /** -----------------------------------------------------------------------------------------------
   * 	Constructor.
  /* -------------------------------------------------------------------------------------------- */
  public PanelConsoleUnix()
  {
  	initialise();
  }
  
  
	/** -----------------------------------------------------------------------------------------------
	 * 	Initialises the panel.
	/* -------------------------------------------------------------------------------------------- */
	private void initialise()
  {
  	
		// Prepare document.
		document = new DefaultStyledDocument();
		// Both fields are replaced together, so document and textpane keep pointing at the same
		// model, and clear and newLine edit exactly what the pane shows.
		textpane = new JTextPane(document);
  	
		// Prepare textpane.
		textpane.setEditable(false);
		textpane.setEditable(false);
		textpane.setBackground(myblack);
		textpane.setMargin(new Insets(10,10,10,10));
		
		// Prepare style.
		StyleConstants.setSpaceAbove(style,10);
		StyleConstants.setSpaceBelow(style,10);
		StyleConstants.setFontSize(style,12);
		StyleConstants.setFontFamily(style,"Monospaced");
		StyleConstants.setForeground(style,Color.white);
		StyleConstants.setBackground(style,myblack);
  	
		// Prepare scrollpane.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);		
		scrollPane.getViewport().add(textpane);		
			
		// Prepare panel.
		setLayout(new BorderLayout());
		add(scrollPane,BorderLayout.CENTER);            
  }
  
  
  /** -----------------------------------------------------------------------------------------------
   * 	Adds an Error line.
  /* -------------------------------------------------------------------------------------------- */
  public  void error(String message,boolean timestamp) {
  
  	String resultado="";
  	
  	// With a timestamp, the line starts with a white-on-black code, the time and " : ", then
  	// switches to red for the message. For example, error("Port closed", true) builds ESC[0;37;40m
  	// + time + " : " + ESC[0;31;40m + "Port closed".
  	if (timestamp) {
  		resultado+=color(SCREEN_RESET,SCREEN_WHITE,SCREEN_BLACK);
  		resultado+=timestamp()+" : ";
  	}  		
  	resultado+=color(SCREEN_RESET,SCREEN_RED,SCREEN_BLACK);
  	resultado+=message;
  	
  	newLine(resultado);
  }
  
  
  /** -----------------------------------------------------------------------------------------------
   * 	Adds an information line.
  /* -------------------------------------------------------------------------------------------- */
  public  void information(String message, boolean timestamp) {

  	String resultado="";

  	if (timestamp) {
  		resultado+=color(SCREEN_RESET,SCREEN_WHITE,SCREEN_BLACK);
  		resultado+=timestamp()+" : ";  		
  	}  	
  	// Same layout as error, with cyan for the message text.
  	resultado+=color(SCREEN_RESET,SCREEN_CYAN,SCREEN_BLACK);
  	resultado+=message;
  	
  	newLine(resultado);
  }
  
  
  /** -----------------------------------------------------------------------------------------------
   * 	Adds a corect line.
  /* -------------------------------------------------------------------------------------------- */
  public  void correct(String message, boolean timestamp) {

  	String resultado="";

  	if (timestamp) {
  		resultado+=color(SCREEN_RESET,SCREEN_WHITE,SCREEN_BLACK);
  		resultado+=timestamp()+" : ";  		
  	}  	
  	// Green is used for the message text of a success line.
  	resultado+=color(SCREEN_RESET,SCREEN_GREEN,SCREEN_BLACK);
  	resultado+=message;
  	
  	newLine(resultado);
  }
  
  
  /** -----------------------------------------------------------------------------------------------
   * 	Adds a data line.
  /* -------------------------------------------------------------------------------------------- */
  public  void data(String message, boolean timestamp) {

  	String resultado="";

  	if (timestamp) {
  		resultado+=color(SCREEN_RESET,SCREEN_WHITE,SCREEN_BLACK);
  		resultado+=timestamp()+" : ";  		
  	}  	
  	// Data lines stay white on black for the message too, so the prefix and the text share one
  	// colour.
  	resultado+=color(SCREEN_RESET,SCREEN_WHITE,SCREEN_BLACK);
  	resultado+=message;
  	
  	newLine(resultado);
  }
  
  
	/** -----------------------------------------------------------------------------------------------
	 * 	Set autoscrolling.
	/* -------------------------------------------------------------------------------------------- */
	public void autoscroll(boolean value) {		
		// newLine reads this flag on each line. Turning it off leaves the caret, and so the view,
		// where it is while lines keep arriving.
		autoscroll = value; 
	}
	
  
  /** -----------------------------------------------------------------------------------------------
   * 	Copy to clipboard.
  /* -------------------------------------------------------------------------------------------- */
  public void copyToClipboard()
  {
  	
    // Get the system clipboard.
    try
    {
      Clipboard clpbrd=(Toolkit.getDefaultToolkit ()).getSystemClipboard ();
      // The whole document text goes to the system clipboard, with no escape codes since they were
      // never inserted. Any failure is silently ignored.
      clpbrd.setContents(new StringSelection(textpane.getDocument().getText(0,textpane.getDocument().getLength())),null);
    }
    catch (Exception e) {}
  }
  
  
  /** -----------------------------------------------------------------------------------------------
   * 	Clears the console screen.
  /* -------------------------------------------------------------------------------------------- */
  public void clear()
  {

  	try
  	{
      // Removing the full range empties the pane. Failures are swallowed here, as in the other
      // document edits of this class.
      document.remove(0, document.getLength());
  	}
  	catch (Exception e)  {}
  }


  /** -----------------------------------------------------------------------------------------------
   * 	Add a new line to the console screen.
  /* -------------------------------------------------------------------------------------------- */
  public void newLine(String text)
  {
    
    try
    {
    	
      // Each segment first updates the shared Style, but only for the colours it carries, and is
      // then appended at the end of the document.
      List<Message> lmessage = getMessages(text);
    	for (Message message:lmessage)
    	{
    		if (message.foreground!=null) StyleConstants.setForeground(style,message.foreground);
    		if (message.background!=null) StyleConstants.setBackground(style,message.background);        
        document.insertString(document.getLength(),message.text,style);
    	}
      // The newline closes the paragraph, so each call adds a paragraph element that the trimming
      // below can count.
      document.insertString(document.getLength(),"\n",style);
      // Moving the caret to the end makes the pane scroll to the newest line.
      if (autoscroll) textpane.setCaretPosition(textpane.getDocument().getLength());
      
      // Remove old lines.
      if (totalLines>0)
      {
      	Element root = textpane.getDocument().getDefaultRootElement();      
      	// Each pass removes the first paragraph, which starts at offset 0, until the root holds at
      	// most totalLines elements.
      	while (root.getElementCount()>totalLines)
      	{
      		Element first = root.getElement(0);
      		textpane.getDocument().remove(first.getStartOffset(),first.getEndOffset());
      	}
      }
    }
    catch (Exception e) {}
  }
    


  
	/** -----------------------------------------------------------------------------------------------
	 * 	Gets the strings to expand a message.
	/* -------------------------------------------------------------------------------------------- */
  private List getMessages(String text)
  {
  	int position=0;
  	
  	// Parsing works on bytes, so the offsets found for the escape byte can be used directly with
  	// arraycopy. Each segment's bytes are turned back into a String afterwards.
  	byte[] data = text.getBytes();
  	  	
    List lmessage = new ArrayList();
    
    // Get color positions.
    do
    {
      // nextMessage returns the offset of the next escape code, or -1 once the final segment has
      // been added, which ends the loop.
      position=nextMessage(data,position,lmessage);
    }
    while (position>=0);        
    
    return lmessage;
  }
  
  
	/** -----------------------------------------------------------------------------------------------
	 * 	Gets a single message. This format is allways the following:
	 *  1.- 10 bytes for the color + control chars
	 *  2.- Everithing until the last in last position or a new color.
	/* -------------------------------------------------------------------------------------------- */
  private int nextMessage(byte[] data,int position,List lmessage) {
  	
  	int i=0;
  	while (i<data.length)
  	{
  	  
  		// Finds the escape byte (27) that opens a colour code, searching from position.
  		int start = getCharacter(data,position,(byte)27);
      if (start!=-1)
      {
      
        // The code is taken as exactly 10 bytes, the length color produces for a one-digit
        // attribute and colours 0 to 7. The segment text therefore runs from start+10 up to the
        // next escape byte or the end of the data.
        int end = getCharacter(data,start+10,(byte)27);                
        if (end==-1) end=data.length;
        
        byte[] control = new byte[10];
        // Example: ESC[0;36;40m followed by "OK" is 12 bytes with start 0 and end 12, giving a
        // 10-byte control and 12-0-10 = 2 bytes of text.
        byte[] text = new byte[end-start-10];
        System.arraycopy(data,start     ,control,0,control.length);
        System.arraycopy(data,start+10  ,text,0,text.length);
        Message message = new Message(new String(control),new String(text));
        lmessage.add(message);
        
        // Reaching the end of the data returns -1, which stops getMessages; otherwise the next
        // call resumes at the next escape byte.
        if (end==data.length) return -1;
        return end;
      }
      else
      {
      // No color, send all the data.
      Message message = new Message("",new String(data));
      lmessage.add(message);
      return -1;        	
      }
  	}
  	
  	return -1;
  }
  
  
	/** -----------------------------------------------------------------------------------------------
	 * 	Looks for an specific character.
	/* -------------------------------------------------------------------------------------------- */
	private int getCharacter(byte[] data, int position, byte character) {

		// A negative start reports "not found" instead of indexing into the array.
		if (position<0) return -1;
		for (int i=position; i< data.length; i++) {
			if (data[i]==character) return i;
		}		
		return -1;
	}


	/** -----------------------------------------------------------------------------------------------
	 * 	This class is used internally to prepare a colored block.
	/* -------------------------------------------------------------------------------------------- */
	private class Message {
		
		public String  text;
		public Color   foreground = null;
		public Color   background = null;

		/** -----------------------------------------------------------------------------------------------
		 * 	Constructor.
		 * * */
		public Message(String control,String text) {
			
			this.text=text;
			// Only a 10-character control is parsed: characters 4-5 hold the foreground code and
			// 7-8 the background code. For example, ESC[0;31;40m gives 31-30 = 1 (red) and 40-40 =
			// 0 (the dark background). An empty control leaves both colours null.
			if (control.length()==10) {
				foreground = color(Integer.parseInt(control.substring(4,6))-30); // Foreground.
				background = color(Integer.parseInt(control.substring(7,9))-40); // Background.
			}
		}
	  
	  
		/** -----------------------------------------------------------------------------------------------
		 * 	Translates color.
		/* -------------------------------------------------------------------------------------------- */
	  private Color color(int color) {
	    
	    switch (color)
	    {
	      case SCREEN_BLACK:    return myblack; 
	      case SCREEN_RED:      return Color.red;
	      case SCREEN_GREEN:    return Color.green;
	      case SCREEN_YELLOW:   return Color.yellow;               
	      case SCREEN_BLUE:     return Color.blue;              
	      case SCREEN_MAGENTA:  return Color.magenta;               
	      case SCREEN_CYAN:     return Color.cyan;             
	      case SCREEN_WHITE:    return Color.white;               
	    }
	    // Any value outside 0 to 7 falls back to the dark background colour.
	    return myblack;
    }
  }  
	
	
	/** * * * * * * * * * * * Unix like console screen. * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
	/* -----------------------------------------------------------------------------------------------
	 * 	Reset all codes.
	/* -------------------------------------------------------------------------------------------- */		
	public static final int SCREEN_RESET      = 0;
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Set Bold.
	/* -------------------------------------------------------------------------------------------- */		
	public static final int SCREEN_BRIGHT     = 1;
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Set Dim.
	/* -------------------------------------------------------------------------------------------- */		
	public static final int SCREEN_DIM        = 2;
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Set Blink.
	/* -------------------------------------------------------------------------------------------- */		
	public static final int SCREEN_BLINK      = 3;
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Set Underline.
	/* -------------------------------------------------------------------------------------------- */		
	public static final int SCREEN_UNDERLINE  = 4;
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Set Reverse.
	/* -------------------------------------------------------------------------------------------- */		
	public static final int SCREEN_REVERSE    = 7;
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Hidden.
	/* -------------------------------------------------------------------------------------------- */		
	public static final int SCREEN_HIDDEN     = 8;

	
  /** -----------------------------------------------------------------------------------------------
   *  Normal colors.
  /* -------------------------------------------------------------------------------------------- */
	public static final int SCREEN_BLACK      = 0;
	/**
	 * Colour numbers are offsets: color adds 30 for the foreground and 40 for the background, and
	 * Message subtracts them again. They must stay within 0 to 7 to keep each code 10 bytes long.
	 */
	public static final int SCREEN_RED        = 1;
	public static final int SCREEN_GREEN      = 2;
	public static final int SCREEN_YELLOW     = 3;
	public static final int SCREEN_BLUE       = 4;
	public static final int SCREEN_MAGENTA    = 5;
	public static final int SCREEN_CYAN       = 6;
	public static final int SCREEN_WHITE      = 7;
	
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Return a line code for the unix screen.
	/* -------------------------------------------------------------------------------------------- */
	private static String color(int attributes,int foreground,int background) {
		// Builds an ANSI select-graphic-rendition sequence. For example, color(0, 7, 0) gives
		// ESC[0;37;40m, which is ten characters, the fixed size nextMessage expects.
		return "\033[" + attributes + ";" + (foreground + 30) + ";" + (background + 40) + "m";
	}
  
	
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Formato de hora.
	/* -------------------------------------------------------------------------------------------- */
	private static SimpleDateFormat timestampFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	private static String timestamp() {
		
  	// The pattern uses only digits, so the prefix has the same width for any default locale.
  	return timestampFormat.format(new Date());
	}


}
