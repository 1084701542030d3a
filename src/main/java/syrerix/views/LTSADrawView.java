/*
 * Shows the machines of a compiled composite state, with a table listing them on the left and a
 * tab folder on the right holding a Draw canvas, an Alphabet page and a Transitions page in that
 * order. updateView with an empty name rebuilds everything from CState, which the compiler view's
 * updateDraw sets or the active editor supplies. updateView with a machine name switches
 * currentMachine and refreshes only the visible tab. The array sm, the name list and the table
 * rows are filled in the same order, so one index names the same machine in each. Tab switches
 * call pageChange, which rebuilds the text of the newly shown page.
 */
package syrerix.views;

import ic.doc.ltsa.lts.CompactState;
import ic.doc.ltsa.lts.CompositeState;
import ic.doc.ltsa.lts.LTSInput;
import ic.doc.ltsa.lts.LTSOutput;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListModel;

import syrerix.editors.MultiPageEditor;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class LTSADrawView extends ViewPart implements ISelectionListener {
	private MultiPageEditor mpe; 
	private CTabFolder container;
	
	private LTSADrawTable tableViewer;
	
		
	public DrawCanvas drawCanvas;
	private SashForm sash_form;
	
	/**
	 * Display names in the same order as sm, with the composition prefixed by ||; setMachineByName
	 * searches it.
	 */
	List list = new ArrayList();
	
	private StyledText alphabetText;
	private StyledText transitionsText;
	
	CompactState mach = null;
	/**
	 * Composite state to display; it is set from outside before updateView is called with an empty
	 * name, or taken from the editor only while still null.
	 */
	CompositeState CState;
	
	int[] lastEvent;
	int[] prevEvent;
	String lastName;
	
	int Nmach = 0;
	int hasC = 0;
	/**
	 * Machines to show: components first, then the composition in the last slot if there is one;
	 * null when nothing is loaded.
	 */
	CompactState[] sm;
	
	boolean[] machineHasAction;
	boolean[] machineToDrawSet;
	/**
	 * Index into sm used by the Alphabet and Transitions pages.
	 */
	int currentMachine = 0;
	String[][] labels;
	
		
	public void setMPE(MultiPageEditor aMPE){
		mpe=aMPE;
	}
	
	// creating the workcontainer(folder) in which all the tabs are added
	private CTabFolder createContainer(Composite parent) {
		final CTabFolder newContainer = new CTabFolder(parent, SWT.BORDER | SWT.FLAT);
		newContainer.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// Tab clicks route through pageChange so the text pages are rebuilt for the
				// current machine.
				pageChange(newContainer.getSelectionIndex());
			}			
		});
		return newContainer;
	}
	
	// Create a new page for this container
	// @param control the control to add to the folder item
	// @return CTabItem the new Tab Folder
    private CTabItem createItem(Control control) {
        CTabItem item = new CTabItem(getTabFolder(), SWT.NONE);
        item.setControl(control);
        return item;
    }
	
	
	protected Composite getContainer(){
		return container;
	}
	
	private CTabFolder getTabFolder(){
		return this.container;
	}
	
	protected int getPageCount() {
        CTabFolder folder = getTabFolder();
        // A missing or disposed folder counts as having no pages, so setActivePage's range check
        // rejects every index.
        if (folder == null || folder.isDisposed()) {
            return 0;
        } 
        return folder.getItemCount();
    }
	
	private CTabItem getItem(int pageIndex) {
        return getTabFolder().getItem(pageIndex);
    }
	
	protected Control getControl(int pageIndex) {
        return getItem(pageIndex).getControl();
    }
	
	
	protected int getActivePage() {
        CTabFolder tabFolder = getTabFolder();
        // -1 means no folder, which pageChange and updateView treat as no text page being active.
        if (tabFolder == null || tabFolder.isDisposed()) {
            return -1;
        }
        return tabFolder.getSelectionIndex();
    }
	
	protected void pageChange(int newPageIndex) {
        // Make the new page visible
        Control control = getControl(newPageIndex);
        if (control != null) {
            control.setVisible(true);
        }
        setFocus();        
        // Refresh the text pages for the current machine
        if( getActivePage() > 0){
	        if (getActivePage() == 1){ 
	            displayAlphabet(currentMachine);
	        } 
	        
	        if (getActivePage() == 2) { 
	                   displayTransitions(currentMachine);
	        } 	        	            
        }		            
    }
	
	
	protected void setActivePage(int pageIndex) {
        // The index must name an existing tab; Assert throws otherwise.
        Assert.isTrue(pageIndex >= 0 && pageIndex < getPageCount());
        CTabFolder folder = getTabFolder();
        folder.setSelection(pageIndex);
    }
	
    public void createPartControl(Composite parent) {
    	// retrieve the current editor
    	mpe = (MultiPageEditor)getSite().getPage().getActiveEditor();   
    	    	
    	
		/* Default form weights */
		int[] controlsizes = {100, 300};
		
	
		
		// The table and the tab folder share the sash with weights 100 to 300, so the folder gets
		// three quarters of the width.
		sash_form = new SashForm(parent, SWT.HORIZONTAL);
		
		// table listing the machines
		tableViewer = new LTSADrawTable(sash_form,this); 
		
		container = createContainer(sash_form);
    	
		drawCanvas = new DrawCanvas(getContainer());
    	drawCanvas.mpe = this.mpe;
    	
    	//Add the content of this page to the container
    	Item item = createItem(drawCanvas);
    	item.setText("Draw");
    	
    	
    	// Pages are created after Draw so that indexes 1 and 2 are Alphabet and Transitions, which
    	// pageChange and updateView rely on.
    	createPage1();		
    	    	
		createPage2();    	
		
		
		sash_form.setWeights(controlsizes);
		
		// setActivePage needs the pages to exist already, since it checks the index against the
		// page count.
		setActivePage(0);
		
		
		// Builds the machine list from the editor's state, if any, right after the controls exist.
		updateView("");
    
    }
    
    void createPage1() {
        alphabetText = new StyledText(getContainer(), SWT.H_SCROLL | SWT.V_SCROLL);
        alphabetText.setEditable(false);
        //add the page to the container
        
        Item item = createItem(alphabetText);
    	item.setText("Alphabet");
    	
        // Leaves the tab empty while sm is still null.
        displayAlphabet(0);        
    }
    
    void createPage2() {
        transitionsText = new StyledText(getContainer(), SWT.H_SCROLL | SWT.V_SCROLL);
        transitionsText.setEditable(false);
        //add the page to the container
        
        Item item = createItem(transitionsText);
    	item.setText("Transitions");
    	
        // Like the Alphabet page, this stays empty while sm is null.
        displayTransitions(0);        
    }



void displayAlphabet(int machine){		
	String alphabetstr = "";		
	if (sm != null) {
			
		alphabetstr = alphabetstr + "Process: " + '\n';	
		
		// machine must be a valid index into sm whenever sm is set.
		alphabetstr = alphabetstr + '\t' + sm[machine].name + '\n';
		alphabetstr = alphabetstr + "Alphabet: " + '\n';
		
		alphabetstr = alphabetstr + '\t' + '{';
				
		int word =0;
		
		// For an alphabet of a and b this builds { a, b } after a tab, with a trailing space.
		for (word =0; word < sm[machine].alphabet.length; word++ ) {
			alphabetstr = alphabetstr + ' ' + sm[machine].alphabet[word];
			if (word<sm[machine].alphabet.length - 1)							
				alphabetstr = alphabetstr + ',';			
		}
	
		alphabetstr = alphabetstr + " } ";
	}
	alphabetText.setText(alphabetstr);
}

void displayTransitions(int machine){
	String transitionsstr = "";		

	// A fresh instance per call keeps result empty, so only this machine's transitions are shown.
	SyreRixIO MyOutput = new SyreRixIO();
	if (sm != null) {
			
		transitionsstr = transitionsstr + "Process: " + '\n';	
		
		transitionsstr = transitionsstr + '\t' + sm[machine].name + '\n';
		transitionsstr = transitionsstr + "Transitions: " + '\n';
		// printTransitions writes through out and outln, both of which append to result with no
		// line break added.
		sm[machine].printTransitions(MyOutput);
		transitionsstr = transitionsstr + MyOutput.result ;		
	}
	transitionsText.setText(transitionsstr);
}

    public void updateView(String machinename) {
    		
    	if (machinename.length()>0) // a machine was selected by name
    	{ 
    		// If no name matches, index 0 is used while the canvas keeps its previous machine.
    		currentMachine = setMachineByName(machinename);
    			
    		// Only the visible page is refreshed; the others catch up in pageChange when shown.
    		if (getActivePage() == 0) 
            drawCanvas.redraw();
    		
               
            if (getActivePage() == 1) 
            	displayAlphabet(currentMachine);   
            
            if (getActivePage() == 2)             
            	displayTransitions(currentMachine);    
    		
    	} 
    	else 
    	{  
	    	// The editor's state is used only when none was set, so a state pushed by the compiler
	    	// view takes precedence.
	    	if ((CState == null) && (mpe != null)){
	    		CState = mpe.getCurrentState();
	        } 
	                                
	        // The table, list, sm and canvas are cleared together, so nothing of the old model stays.
	        removeMachines();
	        list.clear();
	        sm = null;
	        drawCanvas.mach = null;
	        
	        // With no editor the table stays empty even if CState is set.
	        if (mpe != null)
	        { 	            
                
	            if (CState != null) {
	                list_new_machines(CState);         
	            }
	            
	            if (sm != null){
	                // Starts the canvas and the text tabs on the first machine.
	                drawCanvas.mach = sm[0];
	                currentMachine = 0;
	            }
	        }
	        else {
	            drawCanvas.mach = null;
	        }
	        drawCanvas.redraw();
    	}
    }
    
    
    
 
    public int setMachineByName(String machinename)
    {
    	int selmachine= 0;
    	// Every entry is checked, so when names repeat the last match is chosen.
    	for (int machine = 0; machine < list.size(); machine++) { 		
    		
    		if (machinename.equals(list.get(machine)))
    		 {
    		 	 // Relies on list and sm sharing indexes, which list_new_machines sets up.
    		 	 drawCanvas.mach = sm[machine];
    		 	selmachine = machine;    		 	    		 	    		
    		}	        
    	}	
        return selmachine;
    }
    
	public void addMachine(String machinename, String states) {
		tableViewer.getTaskList().addTask(machinename, states);
	}
	
	public void removeMachines() {		
		// Always removes the first task until the list is empty, so no list is changed while being
		// iterated.
		while(!tableViewer.getTaskList().getTasks().isEmpty())
		{
			ExampleTask atask = (ExampleTask)tableViewer.getTaskList().getTasks().get(0);
			tableViewer.getTaskList().removeTask(atask);
			
		}		
	}
	
	
	
    
    /**
     * The selectionChanged allows you to receive changes in the 
     * specified selection within the specified parts.
     * 
     * @see org.eclipse.ui.ISelectionListener#selectionChanged(IWorkbenchPart, ISelection)
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
    }
    
    

	private void showMessage(String message) {
		MessageDialog.openInformation(null,
			"Sample View",
			message);
	}

	public void setFocus() {
	}
	
	
	private void SetStatusLine(String msg){
		IActionBars actionbars = this.getViewSite().getActionBars();
		if (actionbars!= null){
			IStatusLineManager slm = actionbars.getStatusLineManager();
			if (slm!= null){
				slm.setErrorMessage(msg);
			}
		}		
	}

	
  private void list_new_machines(CompositeState cs) {
	// the composition, if present, is listed after the component machines
	int hasC = ((cs != null) && (cs.composition != null)) ? 1 : 0;
   if (cs != null && cs.machines != null && cs.machines.size() > 0) {
       // Two machines plus a composition give an array of three, with the composition at index 2.
       sm = new CompactState[cs.machines.size() + hasC];
       Enumeration e = cs.machines.elements();
       // Components fill from index 0 in the enumeration's order, leaving the last slot free for
       // the composition.
       for (int i = 0; e.hasMoreElements(); ++i)
           sm[i] = (CompactState) e.nextElement();
       Nmach = sm.length;
       if (hasC == 1)
           sm[Nmach - 1] = cs.composition;
       
       // The flag arrays are sized to match sm, or set to null when there are no machines.
       machineHasAction = new boolean[Nmach];
       machineToDrawSet = new boolean[Nmach];      
   }
   else {
       Nmach = 0;
       machineHasAction = null;
       machineToDrawSet = null;
   }
   DefaultListModel lm = new DefaultListModel();
   for (int i = 0; i < Nmach; ++i)
       if (hasC == 1 && i == Nmach - 1)
       		lm.addElement("||" + sm[i].name);
       else           
            lm.addElement(sm[i].name);
   
   for (int i = 0; i < Nmach; ++i)
       if (hasC == 1 && i == Nmach - 1){
           // The state count shown in the table is the machine's maxStates as text.
           String stringStates = "" + sm[i].maxStates;
           
            this.addMachine("||" + sm[i].name, stringStates);
            list.add("||"+ sm[i].name);
       }
       else{
           String stringStates = "" + sm[i].maxStates;
           this.addMachine(sm[i].name, stringStates);
           list.add(sm[i].name);
       }
	
   }
  
 
  /**
   * Serves as the LTSOutput for printTransitions, collecting all output in result; as LTSInput it
   * reads characters from fSrc, moving fPos one step at a time.
   */
  class SyreRixIO implements LTSInput, LTSOutput{

			String fSrc="A = (test -> END). B = (test2 -> END). ||C = (A || B).";
			public int fPos;
			
			public String result="";
			
			public void setFPos(int value) {
				this.fPos= value;							
			}
			
			public char backChar() {
				
				// Stepping back past the start pins fPos at 0 and returns the zero character.
				fPos--;
				if (fPos<0){
					fPos=0;
					return 0;
				}
				else
				{
					return fSrc.charAt(fPos);
				}			
			}
		
			public char nextChar() {		
				// At the end of the text fPos is moved back, so repeated calls keep returning the
				// zero character.
				fPos++;
				if (fPos<fSrc.length()){
					return fSrc.charAt(fPos);				
				}
				else {
					fPos--;
					return 0;							
				}				
			}
			
			public void out(String str) {
				result += str;
			}
			
			public void clearOutput() {
				// Resets the collected text; showOutput does nothing, since callers read result
				// directly.
				result = "";
	        }
			
			public void outln(String str) {
				result += str; 
			}
			public void showOutput() {
			}
			
			public int getMarker() {				
				return fPos;
			}
		}
	

       
    
}
