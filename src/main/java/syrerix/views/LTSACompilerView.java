/*
 * Hosts an Eclipse view that compiles FSP source through LTSAFunctions and shows the text output
 * in a TextViewer. The source text lives in doc, which is filled either from the first IFile of
 * the last workbench selection or by setSource, while the viewer only ever shows results. The
 * parse, compile, compose, analyse, progress and minimise methods all run on one LTSAFunctions
 * instance, whose result text, error fields and current state carry over between calls. A compile
 * that is given an editor pushes errors to it as markers and refreshes the draw view with the new
 * state.
 */
package syrerix.views;

import ic.doc.ltsa.lts.CompositeState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import syrerix.LTSAFunctions;
import syrerix.editors.MultiPageEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class LTSACompilerView extends ViewPart implements ISelectionListener {
	/**
	 * Shows results only; the FSP source being worked on is kept in doc.
	 */
	public TextViewer viewer;
	private Action compileAction;
	
	private Action doubleClickAction;
		
	/**
	 * Source buffer read by every parse and compile; it holds the text nothing until a file or
	 * setSource fills it.
	 */
	private Document doc;
	
	private LTSAFunctions LTSAfunctions;
	
	/**
	 * Updated on every workbench selection and read only when compileAction runs, so the file
	 * chosen last is the one compiled.
	 */
	ISelection lastselection;
	
	private MultiPageEditor mpe;
	public void setMPE(MultiPageEditor aMPE){
		mpe=aMPE;
	}
	
	
	
	public void createPartControl(Composite parent) {
		doc = new Document("nothing");
		viewer = new TextViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);	
		viewer.setDocument(new Document());
		
		LTSAfunctions = new LTSAFunctions();
		// The current selection is recorded at once, so Compile works before the user selects
		// anything new.
		this.getSite().getPage().addSelectionListener(this);		
		selectionChanged(null, this.getSite().getPage().getSelection());		
		// Must run before the menu and toolbar hooks, which all add compileAction.
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		contributeToActionBars();
	}

	/**
	 * Only records the selection. The file is read when compileAction runs.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection sel) {
		lastselection= sel; 
	}

	public void dispose() {
		// Removes the listener added in createPartControl so the page stops calling this view once
		// it is gone.
		this.getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}
		
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing, and fillContextMenu adds the items back.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				LTSACompilerView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(compileAction);
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(compileAction);
		manager.add(new Separator("Additions"));

	}
			
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(compileAction);
	}
	
	public Hashtable getParsetable(){
		return LTSAfunctions.getParsetable();
	}

		
	
	/**
	 * Parses doc and, on failure, marks the error on the given editor at the line and position
	 * LTSAFunctions recorded; returns whether parsing succeeded.
	 */
	public boolean doParse(MultiPageEditor mpe){
		boolean parsed=false;		
		SetStatusLine("Parsing... ");
		parsed = LTSAfunctions.doParse( doc.get());
		if (!parsed) { 
			mpe.createMarkerProblem(LTSAfunctions.errorline, LTSAfunctions.errorpos, LTSAfunctions.error);
		}
		SetStatusLine("Parsed."); 
		 Hashtable cs = LTSAfunctions.getParsetable();		 
		 if (cs == null) 
		 	return parsed;
		 // append the sorted names of the parsed definitions to the result
		 Enumeration e = cs.keys();
		 List forSort = new ArrayList();
		  while(e.hasMoreElements()){
		  	forSort.add(e.nextElement());
		  }		
		  // Keys are sorted by natural order, so they must be mutually comparable; for keys B and
		  // A the result gains A,B, with a trailing comma.
		  Collections.sort(forSort);
		  Iterator i = forSort.iterator();
	      while (i.hasNext()) {
	      	LTSAfunctions.result += i.next().toString() + ",";
	      }
	      
		return parsed;
	}
	
	public void doCompose(CompositeState cs) { 
		SetStatusLine("Composing... ");
		LTSAfunctions.doCompose( cs);	
		SetStatusLine("Composed ");
		// Each of these four methods shows the whole result text in a fresh document and starts
		// the selection at the end of that text.
		Document  docresult = new Document(LTSAfunctions.result);
		viewer.setDocument(docresult);		
		viewer.setSelectedRange(LTSAfunctions.result.length(), LTSAfunctions.result.length());
	}	
	
	public void doAnalyse(CompositeState cs) { 
		SetStatusLine("Analysing... ");
		LTSAfunctions.doAnalyse( cs);
		SetStatusLine("Analysed.");
		Document  docresult = new Document(LTSAfunctions.result);
		viewer.setDocument(docresult);
		viewer.setSelectedRange(LTSAfunctions.result.length(), LTSAfunctions.result.length());
	}
	public void doProgress(CompositeState cs) {
		SetStatusLine("Performing Progress Check... ");
		LTSAfunctions.doProgress( cs);	
		SetStatusLine("Progress Checked.");
		Document  docresult = new Document(LTSAfunctions.result);
		viewer.setDocument(docresult);		
		viewer.setSelectedRange(LTSAfunctions.result.length(), LTSAfunctions.result.length());
		
	}
	public void doMinimise(CompositeState cs) {
		SetStatusLine("Minimising... ");
		LTSAfunctions.doMinimise( cs);	
		SetStatusLine("Minimised.");
		Document  docresult = new Document(LTSAfunctions.result);
		viewer.setDocument(docresult);		
		viewer.setSelectedRange(LTSAfunctions.result.length(), LTSAfunctions.result.length());
		
	}

	/**
	 * Shows a placeholder at once, then queues the compile on the display thread with asyncExec so
	 * the placeholder is painted first. The state returned here is taken when the work is queued,
	 * not after it has run.
	 */
	public CompositeState doCompile(final MultiPageEditor asMPE, final String asname) { 
		SetStatusLine("Compiling... " + asname);
		Document  docresult = new Document("Compiling: " + asname);
		viewer.setDocument(docresult);
		Display display = viewer.getControl().getDisplay();
		display.asyncExec(new Runnable() {
	            	public void run() {			            		
		// doc is read when the queued work runs, so a setSource made after doCompile returns but
		// before this point is what gets compiled.
		boolean compiled = LTSAfunctions.doCompile( doc.get(), asname);
					
		                // Markers and the draw refresh happen only when an editor is given.
		                // compileAction passes null and so gets neither.
		                if(!compiled && asMPE != null){ 		                	
		                	asMPE.createMarkerProblem(LTSAfunctions.errorline, LTSAfunctions.errorpos, LTSAfunctions.error);  
		                } 				
						
						viewer.setDocument(new Document(LTSAfunctions.result));
						SetStatusLine("Compiled " + asname);
						
		                if (asMPE != null )	{
		                	// Hands the freshly compiled state to the editor before the draw view
		                	// is refreshed from the same state.
		                	asMPE.setCurrentState(LTSAfunctions.getCurrentState());
		                	
							updateDraw();
		                } 
			
	            	}
		         
		});	 		        
		        
		 return LTSAfunctions.getCurrentState();
		    	
	}
	
	public void updateDraw(){
		// Finds the draw view by its id; when it is not open nothing is refreshed.
		LTSADrawView drawv = (LTSADrawView)this.getSite().getPage().findView("syrerix.views.LTSADrawView");				
		if (drawv != null){				
			try { 
				// Setting CState directly matters because updateView only asks the editor for a
				// state when CState is null.
				drawv.CState = LTSAfunctions.getCurrentState();
				// An empty name makes the draw view rebuild its machine list from CState.
				drawv.updateView("");
			} catch (Exception e){}
		}
				
	}
	
	
	private void makeActions() {
		compileAction = new Action() {
			public void run() {
				// Loads the first selected element into doc if it is an IFile; otherwise doc keeps
				// its previous text.
				getFile(lastselection);
				// Passing no editor means no error markers and no draw view refresh.
				doCompile(null,"Default");
			}
		};
		compileAction.setText("&Compile");
		compileAction.setToolTipText("Compile FSP");
		compileAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
			getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
		
		doubleClickAction = new Action() {
			public void run() {
				ISelection selection = viewer.getSelection();
				((IStructuredSelection)selection).getFirstElement();				
			}
		};
	}

	private void hookDoubleClickAction() {
			
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}
	
	private void showMessage(String message) {
		MessageDialog.openInformation(
			viewer.getControl().getShell(),
			"Sample View",
			message);
	}
	  	
	public void getFile (ISelection sel) {
		if (!(sel instanceof IStructuredSelection))
	      return;
	    IStructuredSelection structured = (IStructuredSelection) sel;
	    Object object = structured.getFirstElement();
	    if (object instanceof IFile) {
	      IFile file = (IFile)object;
	      doc.set(getText(file));
	    }
	  }

	  public void setSource (String source) {
	    doc.set(source);
	  }
    
    
  protected String getText(IFile file) {
    
    try {
      InputStream in = file.getContents();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Reads in 1024-byte chunks until read returns a count of zero or less, which is -1 at the
      // end of the stream.
      byte[] buf = new byte[1024];
  
      int read = in.read(buf);
      while (read > 0) {
        out.write(buf, 0, read);
        read = in.read(buf);
          }
      in.close();
      // Bytes are decoded with the platform default charset.
      return out.toString(); 
    } catch (CoreException e) {
      // A failed read yields an empty string, which getFile then puts into doc in place of the
      // source.
      return "";
    } catch (IOException e) {
      return "";
      }
    }
  
	private void SetStatusLine(String msg){
		IActionBars actionbars = this.getViewSite().getActionBars();
		if (actionbars!= null){
			IStatusLineManager slm = actionbars.getStatusLineManager();
			if (slm!= null){
				// Messages go through setErrorMessage, so progress text appears in the status
				// line's error slot.
				slm.setErrorMessage(msg);
			}
		}		
	}
}
