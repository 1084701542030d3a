/*
 * Implements an Eclipse multi-page editor for FSP/LTS source. A non-BPEL file gets one LTS text
 * page. A .bpel file gets four pages: the BPEL source at 0, the translated LTS at 1, a Mappings
 * table at 2 that accepts dropped specification files, and, after doTranslateMap, a verification
 * LTS at 3. Moving past page 0 triggers doTranslate, which runs bpel2fsp to write FSP into the LTS
 * editor and fill the mapping table. Compile, parse and the later composite operations go through
 * the LTSACompilerView. doCompile must run first because it stores the CompositeState those
 * operations use.
 */
package syrerix.editors;

import ic.doc.ltsa.bpel.bpel2fsp;
import ic.doc.ltsa.lts.CompactState;
import ic.doc.ltsa.lts.CompositeState;
import ic.doc.ltsa.lts.LTSInput;
import ic.doc.ltsa.lts.LTSOutput;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;

import syrerix.editor.ui.actions.CompileAction;
import syrerix.views.LTSAActionTable;
import syrerix.views.LTSACompilerView;
import syrerix.views.LTSADrawTable;
import syrerix.views.LTSADrawView;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Multi-page editor for LTS specifications. For a BPEL4WS file it shows the
 * BPEL source, the translated LTS, a mappings page and, once a specification
 * has been imported, a verification LTS page.
 */
public class MultiPageEditor extends MultiPageEditorPart  {

	/** The outline page of this editor. */
	protected LTSAContentOutlinePage page;
	
	/**
	 * Set by doCompile from the output view. While it is null, doCompose, doAnalyse, doMinimise
	 * and doProgress skip the output view.
	 */
	private CompositeState currentstate;
	
	/**
	 * Shared by doTranslate for BPEL to FSP translation and by the drop handler for reading labels
	 * from specification files.
	 */
	public bpel2fsp bpeltranslator;
	
	private int activepage=0;
	 
	/**
	 * Set true by createPage0 and cleared by pageChange after the first translation.
	 */
	private boolean isFirstView=true;
	
	private SashForm transitionsSashForm;
	
	/**
	 * Created only by createPage1, so it exists only for BPEL inputs.
	 */
	LTSAActionTable MappingtableViewer;
	
	/**
	 * Assigned in createPage0 and getAdapter, and used for problem markers and to locate the
	 * generated .lts file.
	 */
	private IFileEditorInput fileinput; 
	
	/**
	 * Path of the last dropped specification file. An empty value makes doTranslateMap do nothing.
	 */
	private String specificationfile="";
	
	int Nmach = 0;
	int hasC = 0;
	/**
	 * Filled by list_new_machines with the composite's machines in enumeration order, plus the
	 * composition itself in the last slot when there is one.
	 */
	CompactState[] sm;
	/**
	 * Both arrays are sized Nmach and left all false by list_new_machines, or set to null when
	 * there are no machines.
	 */
	boolean[] machineHasAction;
	boolean[] machineToDrawSet;
	private MultiPageEditor mpe=this;
	
	private SyreRixIO MyInput;
	private SyreRixIO MyOutput;
	
	/**
	 * In-memory LTSInput/LTSOutput: it reads characters from fSrc through the cursor fPos and
	 * appends any output into result.
	 */
	class SyreRixIO implements LTSInput, LTSOutput{
		/**
		 * No method here replaces this sample text.
		 */
		String fSrc = "A = (test -> END). B = (test2 -> END). ||C = (A || B).";
	    public int fPos;
	
	    public String result = "";

	    public void setFPos(int value) {
	        fPos = value;
	    }

	    /**
	     * Steps the cursor back and returns the character there. At the start it clamps fPos to 0
	     * and returns char 0: from fPos 0 it goes to -1, is reset to 0, and returns 0.
	     */
	    public char backChar() {
	        fPos--;
	        if (fPos < 0) {
	            fPos = 0;
	            return (char) 0;
	        }
	        return fSrc.charAt(fPos);
	    }

	    /**
	     * Advances before reading, so with fPos at 0 the first call returns index 1. At the end
	     * the step is undone: from index length-1 it goes to length, fails the check, returns to
	     * length-1 and yields char 0.
	     */
	    public char nextChar() {
	        fPos++;
	        if (fPos < fSrc.length())
	            return fSrc.charAt(fPos);
	        else {
	            fPos--;
	            return (char) 0;
	        }
	    }
	
	    public void out(String str) {
	    	result = result + str;
	    }
	    
	    public void clearOutput() {
	    	result = "";
	    }
	    
	    /**
	     * Appends without a line break, exactly like out.
	     */
	    public void outln(String str) {
	    	result = result + str;
	    }
	    
	 
		public void showOutput() {
		}	
		 public int getMarker() {
		        return fPos;
		    }
	    
	  
	};
	 
		
	
	/**
	 * On BPEL inputs this holds the translated FSP in the .bpel.lts file; otherwise it edits the
	 * opened file itself.
	 */
	private LTSATextEditor editor;
	
	/**
	 * Created by createPage2. getActiveSource and doCompile read it when the active page index is
	 * above 2.
	 */
	private LTSATextEditor verificationeditor;
	
	/**
	 * Created only for .bpel inputs. pageChange reads it only for pages above 0, which exist only
	 * in the BPEL layout.
	 */
	private TextEditor bpeleditor;
	
	private Font font; 

	/** The text widget showing the alphabet. */
	private StyledText alphabetText;
	
	private StyledText transitionsText;

	/** The table of transitions on the verification page. */
	private LTSADrawTable transitionstableViewer;
	


	/**
	 * Creates the editor and its BPEL to FSP translator.
	 */
	public MultiPageEditor() {
		super();
		bpeltranslator= new bpel2fsp();
	}
	
	/**
	 * Builds a new outline page on each outline request, over the file behind the LTS editor's
	 * input, and links it back to this editor. For BPEL inputs that file is the .bpel.lts file.
	 * All other keys go to the superclass.
	 */
	public Object getAdapter(Class key) {
		if (key.equals(IContentOutlinePage.class)) {
			IEditorInput input = editor.getEditorInput();
			if (input instanceof IFileEditorInput) {
				fileinput = (IFileEditorInput) input;
				page = new LTSAContentOutlinePage(((IFileEditorInput) input).getFile());
				page.SetEditor(this);
				return page;
			}
		}
		return super.getAdapter(key);
	}
	
	public LTSATextEditor getLTSEditor() {
		return editor;
	}
	
	/**
	 * Returns the LTS editor's text with a newline appended.
	 */
	public String getLTS() {
		String lts = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
		lts = lts + "\n";
		return lts;
	}
	
	/**
	 * getDrawView attaches this editor to the view, so the view is detached again and cleared
	 * before the part is disposed.
	 */
	public void dispose() {
		LTSADrawView drawv = this.getDrawView();
		if (drawv!=null) {
			drawv.setMPE(null);
			
			drawv.updateView("");
		}
		super.dispose();
	}
	/** Moves to specified range in editor*/
	public void moveToInEditor(int from,int to) {	
		// setHighlightRange takes its second argument as a length, not an end offset, and the true
		// flag moves the caret there.
		editor.setHighlightRange ( from,to,true);	
	}
	/** Adds a problem marker at the given line of the edited file*/
	public void createMarkerProblem(int from,int pos,String message) {
		if (fileinput!= null) {	
			try {
				IMarker marker = fileinput.getFile().createMarker ( IMarker.PROBLEM ) ;
				marker.setAttribute ( IMarker.MESSAGE, message ) ;
				marker.setAttribute ( IMarker.SEVERITY, IMarker.SEVERITY_ERROR ) ;
				marker.setAttribute ( IMarker.LINE_NUMBER, Integer.valueOf(from) ) ;
			}
			catch (Exception e) {

			}
		}
	}

	/**
	 * Creates the .lts file next to the BPEL file and returns an editor input
	 * for the workspace file with the "bpel.lts" extension.
	 */
	 private IEditorInput createBPELEditorInput( IPath path, String filename ) {
		 IFile workspaceFile = null;
		 try {
			 File ltsfile = new File(fileinput.getFile().getLocation().toString() + ".lts");
			 ltsfile.createNewFile();
		
			 IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();	 
			 workspaceFile = myWorkspaceRoot.getFile(path.removeFileExtension().addFileExtension("bpel.lts"));
			 workspaceFile.refreshLocal(IResource.DEPTH_ZERO, null);
			 if ( workspaceFile != null ) {
				 IEditorInput editorInput = new FileEditorInput( workspaceFile );
				 return editorInput;
			 }
		 } catch ( Exception e ) {
		 }
		 return null;
	 }
	 
	 /**
	  * Maps an absolute file-system path to a workspace file. getFileForLocation yields null for
	  * paths outside the workspace, and then this method returns null.
	  */
	 private IEditorInput createEditorInput( IPath path, String filename ) {
		 IFile workspaceFile = null;
		 try {	 
			 IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();	 
			 workspaceFile = myWorkspaceRoot.getFileForLocation(path);
			 if ( workspaceFile != null ) {
				 IEditorInput editorInput = new FileEditorInput( workspaceFile );
				 return editorInput;
			 }
		 } catch ( Exception e ) {
		 }
		 return null;
	 }
	
	/**
	 * Builds the page layout. For BPEL the order is BPEL source at 0, LTS at 1 and Mappings at 2;
	 * pageChange, doCompile and createPage2 rely on these indices. Other files get a single LTS
	 * page at 0.
	 */
	void createPage0() {
		isFirstView = true;
		try {
			editor = new LTSATextEditor(this);	
			IEditorInput input= this.getEditorInput();
			if (input instanceof IFileEditorInput) {
				fileinput = (IFileEditorInput)input;
				editor = new LTSATextEditor(this);
		
				if (fileinput.getFile().getFileExtension().equals("bpel")) {
					bpeleditor = new TextEditor();
					int index = addPage(bpeleditor, getEditorInput());
					setPageText(index, bpeleditor.getTitle());
					this.setTitle(bpeleditor.getTitle());
					IEditorInput ltsinput = createBPELEditorInput(fileinput.getFile().getFullPath(),
							  fileinput.getFile().getLocation().toString() + ".lts");
					if (ltsinput!=null) {
						index = addPage(editor, ltsinput);
						setPageText(index, editor.getTitle());
						createPage1();
					}
				}
				else {
					int index = addPage(editor,getEditorInput());
					setPageText(index,editor.getTitle());
				}
				// The context menu is attached only to the control of page 0.
				createContextMenu();
				
			}
		} catch (PartInitException e) {
			ErrorDialog.openError(
				getSite().getShell(),
				"Error creating nested text editor",
				null,
				e.getStatus());
		}
	}

	/**
	 * Creates the mappings page, which accepts dropped specification files.
	 */
	void createPage1() {
		int[] weights = {150, 150};
		Composite compositesplit = new Composite(getContainer(), SWT.NULL);
		FillLayout layout = new FillLayout();
		compositesplit.setLayout(layout);
		SashForm MappingSashForm = new SashForm(compositesplit, SWT.HORIZONTAL);
		
		// *****  ACTIONS TABLE ********************************************************
		MappingtableViewer = new LTSAActionTable(MappingSashForm,null,"");
		
		// Drag and drop support
		 final int operations = DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT;
		 // The drop target sits on the action table and accepts both file and text transfers.
		 DropTarget target = new DropTarget(MappingtableViewer.getControl(), operations);
		 final TextTransfer textTransfer = TextTransfer.getInstance();
		 final FileTransfer fileTransfer = FileTransfer.getInstance();
		 Transfer[] types = new Transfer[] {fileTransfer, textTransfer};
		 target.setTransfer(types);
		 target.addDropListener (new DropTargetListener() {
		     public void dragEnter(DropTargetEvent event) {}
		     public void dragOver(DropTargetEvent event) {}
		     public void dragOperationChanged(DropTargetEvent event) {}
		     public void dragLeave(DropTargetEvent event) {}
		     public void dropAccept(DropTargetEvent event) {}
		     // For each dropped file it extracts labels, puts an empty label first and remembers
		     // the path. With several files, only the last file's labels and path survive. A text
		     // drop leaves the new, empty list, so the table's owner list is reset to empty.
		     public void drop(DropTargetEvent event) {
		    	 
		    	LinkedList relabellist = new LinkedList();
			     if (fileTransfer.isSupportedType(event.currentDataType)) {
			         String[] files = (String[])event.data;
			         for (int i=0 ; i<files.length; i++) {
			        	relabellist = bpeltranslator.extractFSPSpecLabels(files[i]);
			        	relabellist.addFirst("");
			        	specificationfile = files[i];
				        showMessage("LTSA BPEL4WS Mapping", "The specification:\n" + files[i] + "\nhas been imported and will be used in model generation.");
			        }
			     }
		          if (relabellist!=null){
			    	   MappingtableViewer.getTaskList().SetOwnerList(relabellist);
						MappingtableViewer.updateRelabelList();
			       }

			    
		     }
		 });
		
		int index = addPage(compositesplit);
		setPageText(index, "Mappings");
		// Rebuilds the context menu on page 0 each time a page is created.
		createContextMenu();
		
	}
	
	/**
	 * Opens the imported specification as the verification page. The translated LTS is placed
	 * before the specification's text, so "A" and "B" become "A\n\n\nB". That text is written into
	 * the document backing the specification file and pushed to the outline. Any exception here is
	 * ignored.
	 */
	void createPage2(boolean addpage) {
		int[] weights = {100, 300};
		String source;
		Composite compositesplit = new Composite(getContainer(), SWT.NULL);
		FillLayout layout = new FillLayout();
		compositesplit.setLayout(layout);
		transitionsSashForm = new SashForm(compositesplit, SWT.HORIZONTAL);
				
		// ********* LTS ********************************************************************
		transitionstableViewer = new LTSADrawTable(transitionsSashForm, null);

		verificationeditor = new LTSATextEditor(this);
		
		//Setup the verification LTS
			IEditorInput ltsinput = createEditorInput(new Path(specificationfile),"");
			if (ltsinput != null) {
				// Replacing relies on the verification page sitting at index 3, after the three
				// BPEL-layout pages.
				if (!addpage) removePage(3);
				int index = 0;
				try {
					index = addPage(verificationeditor, ltsinput);
					setPageText(index, "Verification LTS");
					source = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
					source = source + "\n";
					IDocument doc = verificationeditor.getDocumentProvider().getDocument(verificationeditor.getEditorInput());
					source = source + "\n" + doc.get();
					doc.set(source);
					page.setPageInput(source);
					page.update();
				}
				catch (Exception e) {
				}
			}	
			createContextMenu();
	}
	
	
	/**
	 * Creates the pages of the multi-page editor.
	 */
	
	
	protected void createPages() {
	     	 createPage0();
	}
	
	public void doSave(IProgressMonitor monitor) {	
		// The Mappings page holds no editor, so from it the BPEL source on page 0 is saved.
		IEditorPart activeeditor = getEditor(this.getActivePage());
		if (activeeditor == null)
			activeeditor = getEditor(0);
		activeeditor.doSave(monitor);
		if (page!=null)
			page.update();
	}

	/**
	 * Always acts on the page 0 editor and then adopts its new input, so for BPEL files this is
	 * the BPEL source.
	 */
	public void doSaveAs() {
		IEditorPart editor = getEditor(0);
		editor.doSaveAs();
		setPageText(0, editor.getTitle());
		setInput(editor.getEditorInput());
		if (page!=null)
			page.update();
	}

	public void gotoMarker(IMarker marker) {
	}

	
	
	/**
	 * createPage0 and getAdapter assume a file input, so any other input is rejected here.
	 */
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {	
		if (!(editorInput instanceof IFileEditorInput))
			throw new PartInitException("Invalid Input: Must be IFileEditorInput");

		super.init(site, editorInput);
		
	}

	public boolean isSaveAsAllowed() {
		return true;
	}

	/**
	 * Translates the BPEL source to FSP on the first view of a later page,
	 * or when the BPEL editor is dirty and page 1 is activated.
	 */
	protected void pageChange(int newPageIndex) {
		// Example: on the first switch to page 2 of a BPEL file, isFirstView is true, so the
		// non-empty BPEL text is translated and the outline input is cleared. Afterwards a switch
		// to page 1 retranslates only while the BPEL editor is unsaved. Each translation
		// overwrites the LTS editor's text, which discards edits made there.
		super.pageChange(newPageIndex);
		Control control = getControl(newPageIndex);
        if (control != null) {
            control.setVisible(true);
        }
        setFocus();
		if (getActivePage()>0) {
			if ((getActivePage()==1 && this.getEditor(0).isDirty()) || isFirstView) {
				if (bpeleditor.getDocumentProvider().getDocument(bpeleditor.getEditorInput()).get().length()>0){
					doTranslate();
				}
				if (page!=null){
					page.setPageInput("");
				}
				isFirstView = false;
			}
			
			if (page!=null)
				page.update();
		}
	}

	

	/*
	 * Lets the user pick a font and disposes the current one.
	 */
	void setFont() {
		FontDialog fontDialog = new FontDialog(getSite().getShell());
		FontData fontData = fontDialog.open();
		if (fontData != null) {
			if (font != null)
				font.dispose();
		}
	}
	
	

	
	public CompositeState getCurrentState() {
		return currentstate;
	}
	
	public void setCurrentState(CompositeState newstate) {
		currentstate=newstate;
	}
	
/**
 * The draw view is refreshed even when there is no state to compose.
 */
public void doCompose() {
		
		if (currentstate!=null) {
			getOutputView().doCompose(currentstate);	
		}
		updateDraw();
	}
	


	public void doAnalyse() {
		if (currentstate != null) {
				getOutputView().doAnalyse(currentstate);
		}
	}
	
	public void doMinimise() {
		if (currentstate!=null) {
			getOutputView().doMinimise(currentstate);	
		}
		updateDraw();
	}
	
	public void doProgress() {
		if (currentstate!=null) {
			getOutputView().doProgress(currentstate);
		} 
	}
	
	public LTSADrawView getDrawView() {
		// Unlike getOutputView, this never opens the view and returns null when it is closed;
		// finding it also hands it this editor and clears its drawing.
		LTSADrawView drawv = (LTSADrawView) getSite().getPage().findView("syrerix.views.LTSADrawView");	
		if (drawv!=null){
			drawv.setMPE(this);
			try {
				drawv.updateView("");
			}
			catch (Exception e) {}
		}	
		return drawv;
	}
	
	/**
	 * If the view is closed it is opened and looked up again. It returns null only when opening
	 * fails.
	 */
	public LTSACompilerView getOutputView() {
		LTSACompilerView outview = (LTSACompilerView) getSite().getPage().findView("syrerix.views.LTSACompilerView");
		if (outview==null){
			try {
				getSite().getPage().showView("syrerix.views.LTSACompilerView");
				outview = (LTSACompilerView) getSite().getPage().findView("syrerix.views.LTSACompilerView");
			}
			catch (Exception e) {}
		}	
		return outview;
	}
	
	/**
	 * getDrawView already clears the view; the drawing is reset to empty text after each compile,
	 * compose or minimise.
	 */
	public void updateDraw() {
		LTSADrawView drawv = getDrawView();
		if (drawv!=null){
			drawv.updateView("");		
		}
	}
	
	/**
	 * Compiles the active source for the composition selected in the outline.
	 */
	public void doCompile() {
		String composition ="";
		String source = "";
		
		
		if (page!=null)
			try {
				composition=page.currentselection;
			}
			catch (Exception e) {}
			// This check is outside the page test, so both an empty selection and a missing
			// outline give "Default".
			if (composition.equals(""))
				composition = "Default";
		if (fileinput!= null) {	
			try {
				// Old problem markers are removed across the whole file before each compile.
				fileinput.getFile().deleteMarkers ( IMarker.PROBLEM, true, IResource.DEPTH_INFINITE ) ;
			}
			catch (Exception e) {

			}
		}
			
		getOutputView().setMPE(this);
		// An index above 2 can only be the verification page at 3.
		if (this.getActivePage()>2){
			source = verificationeditor.getDocumentProvider().getDocument(verificationeditor.getEditorInput()).get();
			source = source+"\n";
		}
		else{	
			source = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
			source = source +"\n";
		}
		getOutputView().setSource(source);
		// The result becomes the state used by doCompose, doAnalyse, doMinimise and doProgress.
		currentstate = getOutputView().doCompile(this,composition);
		this.updateDraw();
	}
	
	/**
	 * Uses the same page rule as doCompile: the verification text when the page index is above 2,
	 * otherwise the LTS editor's text, each with a trailing newline.
	 */
	public String getActiveSource() {
		String source = "";
		if (this.getActivePage()>2){
			source = verificationeditor.getDocumentProvider().getDocument(verificationeditor.getEditorInput()).get();
			source = source+"\n";
		}
		else{	
			source = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
			source = source +"\n";
		}
		return source;
	}
	
	/**
	 * Parses the active source in the output view and returns that view's parse table.
	 */
	public Hashtable doParse() {
		getOutputView().setSource(this.getActiveSource());
		getOutputView().doParse(this);
		return (getOutputView().getParsetable());
	}
	
	/**
	 * Uses two streams: `out` collects the progress log shown in the output view, and `baos`
	 * collects the FSP that replaces the LTS editor's text. On an exception the output view shows
	 * the exception text instead.
	 */
	public void doTranslate() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
				out.write("Translating to BPEL4WS...".getBytes());
				bpeltranslator.loadBPEL(bpeleditor.getDocumentProvider().getDocument(bpeleditor.getEditorInput()).get(),false);
				bpeltranslator.setFSPOutput(baos);
				bpeltranslator.setOutput(out);
				bpeltranslator.translateToFSP(false);
				editor.getDocumentProvider().getDocument(editor.getEditorInput()).set(baos.toString()); 
				if (page!=null)
					page.update();
				getOutputView().viewer.getDocument().set(out.toString());
		}
		catch (Exception E) {getOutputView().viewer.getDocument().set(E.toString());}
		// This runs after the try block, so the mapping table gets the translator's action list
		// whether or not translation succeeded.
		MappingtableViewer.setActionList(bpeltranslator.getActionList());	
	}
	
	/**
	 * Example: the BPEL layout has 3 pages, so the first import adds page 3. Once there are 4
	 * pages, addpage stays false and createPage2 replaces page 3.
	 */
	public void doTranslateMap() {
		boolean addpage = false;
		if (specificationfile.length()>0){
			if (getPageCount()<4)
				addpage = true;
			createPage2(addpage);
		}
	}
	
	/** Displays the name and alphabet of the first machine */
	void displayAlphabet() {
		String alphabetstr = "";

		if (sm!=null) {
			alphabetstr += "Process: \n";
			alphabetstr += "\t" + sm[0].name + "\n";
			alphabetstr += "Alphabet: \n";
			alphabetstr += "\t{";
			for (int word=0; word<sm[0].alphabet.length; word++) {
				alphabetstr += " " + sm[0].alphabet[word];
				if (word < sm[0].alphabet.length - 1) {
					alphabetstr += ",";
				}
			}
			alphabetstr += " } ";
			alphabetText.setText(alphabetstr);
		}
	}

	/** Displays the name of the first machine and the collected transitions output */
	void displayTransitions() {
		String transitionsstr = "";
		SyreRixIO MyOutput = new SyreRixIO();
		
		if (sm!=null) {
			transitionsstr += "Process: \n";
			transitionsstr += "\t" + sm[0].name + "\n";
			transitionsstr += "Transitions: \n";
			sm[0].printTransitions(MyOutput);
			transitionsstr += MyOutput.result;
			transitionsText.setText(transitionsstr);
		}
	}
	
	/**
	 * Sorts the words of the LTS source.
	 */
	void sortWords() {
		String editorText =
			editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();

		StringTokenizer tokenizer =
			new StringTokenizer(editorText, " \t\n\r\f!@#$%^&*()-_=+`~[]{};:'\",.<>/?|\\");
		ArrayList editorWords = new ArrayList();
		while (tokenizer.hasMoreTokens()) {
			editorWords.add(tokenizer.nextToken());
		}

		Collections.sort(editorWords, Collator.getInstance());
		
		StringWriter displayText = new StringWriter();
		for (int i = 0; i < editorWords.size(); i++) {
			displayText.write((String) editorWords.get(i));
			displayText.write(System.getProperty("line.separator"));
		}
	}
	/**
	 * Adds right-click context menu to the editor
	 */
	private void createContextMenu() {
		// Right clicking on the editor brings up a context menu.
		Action compileAction = new Action() {
			public void run() {
				doCompile();
			}
		};
		compileAction.setText("&Compile");
		compileAction.setToolTipText("Compose FSP");
		compileAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(IDE.SharedImages.IMG_OBJ_PROJECT));
		
		MenuManager menuMgr = new MenuManager(this.getEditorSite().getId(),this.getSite().getId());
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});	
		

		menuMgr.add(compileAction);
		Menu contextMenu = menuMgr.createContextMenu(this.getControl(0));
		this.getControl(0).setMenu(contextMenu);
		// Registration lets other contributions fill the "additions" group under this editor
		// site's id.
		this.getSite().registerContextMenu(menuMgr, this.getSite().getSelectionProvider());	
	}

	/**
	 * Context menu handler.
	 */
	private void fillContextMenu(IMenuManager menuMgr) {
		// A new CompileAction bound to this editor is created each time the menu opens.
		CompileAction compileFSPAction = new CompileAction();
		compileFSPAction.setActiveEditor(this);
		menuMgr.add(compileFSPAction);
		menuMgr.add(new GroupMarker("additions"));
	}

	//This shows a dialog with a title and message once
	private void showMessage(String title, String message) {
		MessageDialog.openInformation(
			null,
			title,
			message);
	}
	
	/**
	 * Example: two machines plus a composition give sm of length 3, with sm[2] set to the
	 * composition and listed as "||name". The local hasC hides the field, so the field is left
	 * unchanged. With no machines, Nmach is 0 and nothing is listed.
	 */
	private void list_new_machines(CompositeState cs, int newPageIndex) {
		int hasC = 0;
		boolean has_compositeprocess = false;
		if (cs!=null && cs.composition!=null)
			has_compositeprocess = true;
		
		if(cs!=null && (cs.machines != null) && cs.machines.size()>0) {
			if(has_compositeprocess == true) {
				hasC = 1;
				sm = new CompactState[cs.machines.size() + hasC];
			}
			else {
				hasC = 0;
				sm = new CompactState[cs.machines.size()];
			}
		    Enumeration e = cs.machines.elements(); 
		    int i = 0; 
		    while(e.hasMoreElements()){ 
		        sm[i] = (CompactState) e.nextElement();
		        i++; 
		    }
		    Nmach = sm.length;
		    if(hasC == 1){
		        sm[Nmach-1] = cs.composition;
		    }
		    machineHasAction = new boolean[Nmach];
		    machineToDrawSet = new boolean[Nmach];
		} else {
			//no machine selected
		    Nmach = 0;
		    machineHasAction = null;
		    machineToDrawSet = null;
		}
		DefaultListModel lm = new DefaultListModel();
		for(int i =0; i<Nmach; i++){
			if(hasC == 1 && i == Nmach-1){
				lm.addElement("||" +sm[i].name);
				String stringStates = "" + sm[i].maxStates;
				addMachine(newPageIndex, "||" +sm[i].name,stringStates);
			}else{	
				lm.addElement(sm[i].name);	
				String stringStates = "" + sm[i].maxStates;
				addMachine(newPageIndex, sm[i].name,stringStates);
			}
		}
	}
	
	public void addMachine(int newPageIndex, String machinename, String states) {
	}
	public void removeMachines(int newPageIndex) {
	}
	
	/**
	 * Clears the list, then rebuilds it only when a compiled state exists.
	 */
	public void refreshList(int newPageIndex){
		
		removeMachines(newPageIndex);
		if(this.getCurrentState()!=null)
		list_new_machines(getCurrentState(),newPageIndex);	
	}
	
	public void updateAlphabet(String machine){
		alphabetText.setText(machine);
	}
}
