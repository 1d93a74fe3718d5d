package com.ibm.designer.domino.lscript.editor.textManager;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;

/**
 * <p>A ScriptObjectNode's "section properties" are the set of properties that
 * describe the node when the node is a section.</p>
 */
public class SectionProperties implements Constants { 
	
	/**
	 * The main ScriptObjectNode being edited by this class.
	 */
	ScriptObjectNode section = null;
	
	/**
	 * The name of this section.
	 */
	public String sectionName;
	
	/**
	 * The type of this section.
	 */
	public SectionType sectionType;
	
	/**
	 * The title of this section is fixed flag.
	 */
	public boolean fixedTitle;

  	/**
  	 * The "stream version" of this section.
  	 */
	public int streamVersion;
    
    /**
     * Section attributes.  See constants...
     */
	public int sectionAttributes;
  
    /**
     * Whether the section can be deleted.
     */
    public boolean canDelete;
    
    /**
     * Whether the section can be cleared.
     */
    public boolean canClear;
    
    /**
     * Whether the section can be reset.
     */
    public boolean canReset;
    
  	/**
  	 * Create the section properties based on the given node.
  	 */
	SectionProperties( ScriptObjectNode node, Constants.SectionType newType )
	{
		super();
		
		section = node;
		initializeSection( this, newType );
	}
	
	/**
	 * Create the section properties based on the given node and section title.
	 */
	SectionProperties( ScriptObjectNode node, Constants.SectionType newType, String newTitle )
	{
		super();
		
		section = node;
		initializeSection( this, newType );
		
		//-- furthermore, specify a title
		sectionName = newTitle;
	}
	
    /**
     *  <p>Reconcile and re-create the section properties from the text.
     *
  	 *  <p>When the section has no type or a PLAIN type, the type is reparsed
     *  from the existing text and the properties are re-initialized for it.
	 */
    public void reconcile() {
        
        //-- reconcile the property type
        if (this.section == null)
        {
            // Without a node there is no text to reparse, so the current properties are kept.
            return;
        }
        
        //-- if we do have a section and we do not have a section type, then simulate one
        if ( null != this.section && this.sectionType == SectionType.PLAIN || this.sectionType == null)
        {
            //-- reparse the section type of the existing node
            this.sectionType = this.reparseSectionType();
            
            // PLAIN is mapped to null, so initializeSection takes its fallback branch ("Invalid",
            // deletable), and toString() then yields an empty header.
            if (this.sectionType == SectionType.PLAIN)
            {
                this.sectionType = null;
            }
            
            //-- simulate the decl line
            initializeSection(this, this.sectionType);
        }
    }
    
  	/**
  	 * Initialize the section as if sectionType was the new type.
  	 */
	@SuppressWarnings("nls")
	private void initializeSection( SectionProperties ps, Constants.SectionType sectionType )
	{		
		//-- this is the LS section type value, used to write out the header line
		ps.sectionType = sectionType;
        
        //-- here we emulate the decl lines that would have been given had the section type
        //-- been specified through the UI rather than the text
        if ( sectionType == SectionType.LIBRARY )
        {
            ps.sectionName = "New Script Library";
            ps.streamVersion  = 0;
            ps.sectionAttributes = 0;
            ps.canDelete = false;
            ps.canClear = true;
            ps.canReset = true;
        }
        else if( sectionType == SectionType.OPTIONS )
        {
            ps.sectionName = "(Options)";
            ps.streamVersion = 2;
            // The constructors use these values only as defaults for a type. The header-line
            // constructor later overwrites the name, version and attributes.
            ps.sectionAttributes = 66;
            ps.fixedTitle = true;
            ps.canDelete = false;
            ps.canClear = true;
            ps.canReset = true;
        }
        else if (sectionType ==  SectionType.FORWARD )
        {
            ps.sectionName = "(Forward)";
            ps.streamVersion = 2;
            // Attributes of 1 set the bit isHiddenSection() tests, so a new Forward section is
            // hidden.
            ps.sectionAttributes = 1;
            ps.fixedTitle = true;
            ps.canDelete = false;
            ps.canClear = true;
            ps.canReset = true;
        }
        else if( sectionType == SectionType.BINDEVENTS )
        { 
        	// This is only logged. The BindEvents defaults below are applied regardless of the
        	// editor kind.
        	if( section != null && section.getRoot() != null && section.getRoot().isDBScriptSession() == false ) {
        		if( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) {
        			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( RootScriptObjectNode.class, "initializeSection",
        					"A BindEvents section was created in a non-DBScript editor." );
        		}        		
        	}        	
        	
            ps.sectionName = "BindEvents";
            ps.streamVersion = 2;
            // 129 also includes bit 1, so BindEvents is hidden as well. 66 for Options does not
            // include it.
            ps.sectionAttributes = 129;
            ps.fixedTitle = true;
            ps.canDelete = false;
            ps.canClear = false;
            ps.canReset = true;
        }
        else if( sectionType ==  SectionType.DECLARATIONS )
        {
            ps.sectionName = "(Declarations)";
            ps.streamVersion = 2;
            ps.sectionAttributes = 2;
            ps.fixedTitle = true;
            ps.canDelete = false;
            ps.canClear = true; 
            ps.canReset = true;
        }
        else if( sectionType ==  SectionType.INITIALIZE )
        {
            ps.sectionName = "Initialize";
            ps.streamVersion = 2;
            ps.sectionAttributes = 2;
            ps.fixedTitle = true;
            ps.canDelete = false;
            ps.canClear = false;
            ps.canReset = true;
        }
        else if( sectionType == SectionType.TERMINATE )
        {
            ps.sectionName = "Terminate";
            ps.streamVersion = 2;
            ps.sectionAttributes = 2;
            ps.fixedTitle = true;
            ps.canDelete = false;
            ps.canClear = false; 
            ps.canReset = true;
        }
        else if( sectionType == SectionType.SUB )
        {
            ps.sectionName = "NewSub";
            ps.streamVersion = 2;
            // 8 is the bit read by getHasEverBeenEdited(), so a new Sub starts out marked as
            // edited.
            ps.sectionAttributes = 8;
            ps.fixedTitle = false;
            ps.canDelete = true;
            ps.canClear = true;
            ps.canReset = true;
        }
        else if( sectionType == SectionType.FUNCTION )
        {
            ps.sectionName = "NewFunction";
            ps.streamVersion = 2;
            ps.sectionAttributes = 0;
            ps.fixedTitle = false;
            ps.canDelete = true;
            ps.canClear = true;
            ps.canReset = true;
        }
        else if( sectionType == SectionType.PROPGET )
        {
            ps.sectionName = "NewPropGet";
            ps.streamVersion = 2;
            ps.sectionAttributes = 0;
            ps.fixedTitle = false;
            ps.canDelete = true;
            ps.canClear = true;
            ps.canReset = true;
        }
        else if( sectionType == SectionType.PROPSET )
        {
            ps.sectionName = "NewPropSet";
            ps.streamVersion = 2;
            ps.sectionAttributes = 0;
            ps.fixedTitle = false;
            ps.canDelete = true;
            ps.canClear = true;
            ps.canReset = true;
        }
        else if( sectionType == SectionType.CLASS )
        {
            ps.sectionName = "NewClass";
            ps.streamVersion = 2;
            ps.sectionAttributes = 0;
            ps.fixedTitle = false;
            ps.canDelete = true;
            ps.canClear = true;
            ps.canReset = true;
        }
        else if( sectionType == SectionType.PLAIN )
        {
            // LotusScript has no header comment for the PLAIN type; if there is a section,
            // the real type is computed from its text instead.
            if (section != null)
            {
                // The recursion stops after one level, because a reparsed PLAIN becomes null and
                // null never re-enters this branch. With no node, only sectionType is assigned,
                // and the other fields keep their previous values.
                SectionType compType = reparseSectionType();
                if (compType == SectionType.PLAIN) {
                    compType = null;
                }
                initializeSection(ps, compType);
            }
        }
        else if (sectionType == SectionType.POSTOPEN)
        {
            ps.sectionName = "Postopen";
            ps.streamVersion = 2;
            ps.sectionAttributes = 2;
            ps.fixedTitle = true;
            ps.canDelete = false;
            ps.canClear = false;
            ps.canReset = true;
        }
        else if (sectionType == SectionType.POSTDOCUMENTDELETE)
        {
            ps.sectionName = "Postdocumentdelete";
            ps.streamVersion = 2;
            ps.sectionAttributes = 2;
            ps.fixedTitle = true;
            ps.canDelete = false;
            ps.canClear = false;
            ps.canReset = true;
        }
        else if (sectionType == SectionType.QUERYCLOSE)
        {
           ps.sectionName = "Queryclose";
           ps.streamVersion = 2;
           ps.sectionAttributes = 2;
           ps.fixedTitle = true;
           ps.canDelete = false;
           ps.canClear = false;
           ps.canReset = true;
        }
        else if (sectionType == SectionType.QUERYDOCUMENTDELETE)
        {
           ps.sectionName = "Querydocumentdelete";
           ps.streamVersion = 2;
           ps.sectionAttributes = 2;
           ps.fixedTitle = true;
           ps.canDelete = false;
           ps.canClear = false;
           ps.canReset = true;
        }
        else if (sectionType == SectionType.QUERYDOCUMENTUNDELETE)
        {
           ps.sectionName = "Querydocumentundelete";
           ps.streamVersion = 2;
           ps.sectionAttributes = 2;
           ps.fixedTitle = true;
           ps.canDelete = false;
           ps.canClear = false;
           ps.canReset = true;
        }
        else if (sectionType == SectionType.QUERYDRAGDROP)
        {
           ps.sectionName = "Querydragdrop";
           ps.streamVersion = 2;
           ps.sectionAttributes = 2;
           ps.fixedTitle = true;
           ps.canDelete = false;
           ps.canClear = false;
           ps.canReset = true;
        }
        else if (sectionType == SectionType.POSTDRAGDROP)
        {
           ps.sectionName = "Postdragdrop";
           ps.streamVersion = 2;
           ps.sectionAttributes = 2;
           ps.fixedTitle = true;
           ps.canDelete = false;
           ps.canClear = false;
           ps.canReset = true;
        }
        else if (sectionType == SectionType.QUERYDROPTOARCHIVE)
        {
           ps.sectionName = "Querydroptoarchive";
           ps.streamVersion = 2;
           ps.sectionAttributes = 2;
           ps.fixedTitle = true;
           ps.canDelete = false;
           ps.canClear = false;
           ps.canReset = true;
        }
        else if (sectionType == SectionType.POSTDROPTOARCHIVE)
        {
           ps.sectionName = "Postdroptoarchive";
           ps.streamVersion = 2;
           ps.sectionAttributes = 2;
           ps.fixedTitle = true;
           ps.canDelete = false;
           ps.canClear = false;
           ps.canReset = true;
        }
        else
        {
            if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled() )
            {
                DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp( SectionProperties.class, "initializeSection", "SectionProperties(): Invalid section type in constructor." );
            }
            ps.sectionName = "Invalid";
            ps.streamVersion = 2;
            ps.sectionAttributes = 0;
            ps.fixedTitle = false;
            ps.canDelete = true;
            ps.canClear = true;
            ps.canReset = true;
        }
    }
    
    /**
     * Try to reparse the SectionType based on the current text of the node.
     * @return SectionType reparsed section type
     */
    @SuppressWarnings("nls")
	private SectionType reparseSectionType() {
        // Stays null when no line declares a new object or the document reports a bad location.
        SectionType compType = null;

        // parse this.section for a section type match
        try {
            // Requires a non-null section. Both callers check this first.
            IDocument document = this.section.getDocument();
            LSQuickParser parser = new LSQuickParser( document );
            int nTotalLines = document.getNumberOfLines();
            
            ScriptObjectRegion sor = null;
            for( int i = 0; i < nTotalLines; i++ ) {
                IRegion currentLinereg = document.getLineInformation( i );
                sor = parser.isDeclareNewObjectLine(currentLinereg.getOffset());
                if( sor != null ) {
                    compType = parser.getSectionType( sor.getType() );
                    // Only the first declaring line in the document decides the type.
                    break;
                } 
            }
        } catch ( BadLocationException e ) {
        	if( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) {
        		DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( SectionProperties.class, "reparseSectionType", e,
        				"Error thrown when calling reparseSectionType." );	
        	}
        }
        
        return compType;
    }
	
	/**
	 * Create section properties based on the given header line data.
	 * Assumes the header line is separated by colons: "prefix:version:type:name:headerLineOffset:attributes"
	 */
	@SuppressWarnings("nls")
	SectionProperties( ScriptObjectNode node, String headerLineData )
	{
		super();
		
		// Fields are read by position: 1 version, 2 type, 3 name, 5 attributes. Field 4, the
		// stored header line offset, is never read, because toString() recomputes it.
		headerLineData = headerLineData.trim();

		// On a foreign prefix, or on fewer than six fields, the constructor returns early with
		// section and sectionType null. The header string of such an instance is then empty.
		if ( headerLineData.startsWith( "'++LotusScript Development Environment" ) == false )
			return;
		
		String[] components = headerLineData.split(":" );
		
		//-- not a valid header line for us to process
		if ( components.length < LSE.TMG_SECTION_TOKEN_COUNT )
			return;
			

		section = node;
		
		sectionName = components[3];
		
		//-- this sets the header string (e.g., "(Options)" to the correct enum
		sectionType = Constants.SectionType.parse ( Integer.parseInt( components[2] ), sectionName );
        // A known name overrides the numeric type. "(Options)" must match exactly, while the other
        // names ignore case.
        if ( sectionName.equals( "(Options)" ) )
            sectionType = SectionType.OPTIONS;
        else if ( sectionName.equalsIgnoreCase( "(Forward)" ) )
            sectionType = SectionType.FORWARD;
        else if ( sectionName.equalsIgnoreCase( "(Declarations)" ) )
            sectionType = SectionType.DECLARATIONS;
        else if ( sectionName.equalsIgnoreCase( "Initialize" ) )
            sectionType = SectionType.INITIALIZE;
        else if ( sectionName.equalsIgnoreCase( "Terminate" ) )
            sectionType = SectionType.TERMINATE;
        else if ( sectionName.equalsIgnoreCase( "BindEvents" ) )
            sectionType = SectionType.BINDEVENTS;

		//-- initialize the values to the core values
		initializeSection( this, sectionType );

		//-- the title from the header line always wins over the default name
		sectionName = components[3];
		
		// A non-numeric version or type field throws NumberFormatException out of this
		// constructor.
		streamVersion = Integer.parseInt( components[1] );
		
		try
		{
			// A bad attributes field is only logged, and the defaults that initializeSection gave
			// for the type remain.
			sectionAttributes = Integer.parseInt( components[5] );
		}
		catch ( NumberFormatException e )
		{
			if( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.error( "Invalid section attribute number {0}", components[5]);
			}
		}
	}
	
	/**
	 * Returns boolean indicating if this section is hidden.
	 */
	 public boolean isHiddenSection()
	{
	  // TMG_SATTR_HIDDEN marks a hidden section.
	  if( ( sectionAttributes & LSE.TMG_SATTR_HIDDEN ) != 0 )    return( true );
	  return( false );
	}		

    /**
     * Returns boolean indicating if this section has the edited attribute set.
     */
    public boolean getHasEverBeenEdited()
    {
      if( ( sectionAttributes & LSE.TMG_SATTR_EDITED ) != 0 )
            return true;
      return false;
    }

    public void setHasEverBeenEdited( boolean bValue )
    {
        if( bValue )
        {
            // Sets or clears only TMG_SATTR_EDITED and leaves the other attribute bits as they were.
            sectionAttributes |= LSE.TMG_SATTR_EDITED;
        }
        else
        {
            sectionAttributes &= ~LSE.TMG_SATTR_EDITED;
        }
    }
    
    /**
     * Reads the same bit 8 as getHasEverBeenEdited().
     */
    public boolean getHasChanged() {
        if ( ( sectionAttributes & 8 ) != 0 ) {
            return true;
        }
        return false;
    }

    public void setHasChanged( boolean bValue ) {
        // Sets bit 8 whatever bValue is.
        sectionAttributes |= 8;
    }

  
    public static String getLotusScriptHeaderComment( Constants.SectionType sectionType )
    {
        // Built without a node, so the name is the type's default and the header line offset is 0.
        // For example, DECLARATIONS gives "'++LotusScript Development
        // Environment:2:T:(Declarations):0:2", where T is toTMG_SECT().
        return (new SectionProperties(null, sectionType)).toString();
    }

	public String toString() {
		return toString(false);
	}
	
	public String toDebugString() {
		return toString(true);
	}
	
	/**
	 * Return the section properties as the header line would appear in source.
	 */                                                                                                      
	@SuppressWarnings("nls")
	private String toString(boolean forDebug) {
		// The field order written here matches what the header-line constructor splits on ':'.
		// Keep both in step.
		StringBuilder builder = new StringBuilder();
		
		//-- return empty for embedded sections              
		if (this.sectionType == SectionType.LIBRARY) {
			return "";
		}
		else if ((sectionType == SectionType.CLASS) ||
				 (sectionType == SectionType.TYPE)) {
			return "";  // suppress class/type decl
		}
		
		//-- unknown sections
		// => the text is nothing
		else if (sectionType == null) {
			return "";
		}
    
		//-- internal section
		// => create the header line	
		builder.append( "'++LotusScript Development Environment" );
		builder.append( ":" );
		builder.append( forDebug ? "VER=" + streamVersion : streamVersion );
		builder.append( ":" );
		builder.append( forDebug ? "TYPE=" + sectionType.toDebugString() : sectionType.toTMG_SECT() );
		builder.append( ":" );
        //-- use the node's title when there is a section, otherwise the stored name
		if ( section != null ) {
			// The node's current title takes precedence over sectionName once a node is attached.
			builder.append( section.getTitle() );
		}
		else
		{ //-- otherwise
			builder.append( sectionName );
		}

        builder.append( ":" );
		
		builder.append( forDebug ? "HLO=" + getHeaderLineOffset() : getHeaderLineOffset() );
		builder.append( ":" );
		builder.append( forDebug ? "ATTR={" + SectionAttributes.toDebugString(sectionAttributes) + "}" : sectionAttributes );
		return builder.toString();
	}

    /**
     * Tests whether the specified text represents a LotusScript-compatible section header comment.
     * 
     * @param text  The text to check.
     * 
     * @return  Returns boolean representing whether the text represents a LotusScript section header comment.
     */
    public static boolean isLotusScriptSectionHeader(String text) {
        text = text.trim();
        return text.startsWith("'++LotusScript Development Environment");
    }

    /**
     * Compute the header line offset: the line following the first declare new object line,
     * skipping single line comments and non LotusScript partitions.
     * @return int, offset to header line in full text
     */
    private int getHeaderLineOffset()
    {
        // Returns a line index, not a character offset. It is 0 when there is no node, when the
        // type has no offset, when nothing is found, or when a location is bad.
        if ( section != null && sectionType.hasHeaderLineOffset() )
        {   
            try {
		        IDocument doc = section.getDocument();
		        LSQuickParser parser = new LSQuickParser(doc);
			    int nTotalLines = doc.getNumberOfLines();
		
			    for( int i = 0; i < nTotalLines; i++ ) {
					int lineOffset = doc.getLineOffset(i);
					ITypedRegion typedRegion = doc.getPartition(lineOffset);
					// Single-line comment lines are skipped.
					if (TextManagerUtils.isSingleLineCommentPartition(typedRegion)) {
			            continue;
					} else if (!TextManagerUtils.isLSTextPartition(typedRegion)) {
			            int offset = typedRegion.getOffset();
			            int length = typedRegion.getLength();
						int interimLastLine = doc.getLineOfOffset( offset+length );
				        // Jumps to the last line of a non-LotusScript partition, and the loop's
				        // i++ then moves past it. The guard keeps the loop from stepping
				        // backwards.
				        if ( i < interimLastLine )
				        {
				            i = interimLastLine;
				        }
				    }
				    else {
						ScriptObjectRegion dnol = parser.isDeclareNewObjectLine(lineOffset);
						if (dnol != null) {
							// line just after the end of the first declaration line
					        return doc.getLineOfOffset(lineOffset+TextManagerUtils.computeLSLineInformation(section.getDocument(), i).getLength())+1;
				        }
				    }
			    }
			} catch( BadLocationException e ) {
				if( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( SectionProperties.class, "getHeaderLineOffset", e,
						"SectionProperties.getHeaderLineOffset(): Bad location while looking for header line." );
				}
            }
		}
        return( 0 );
    }        
    
    /**
     * Sets the section node that this SectionProperties applies to.
     */
    void setSection( ScriptObjectNode node) {
        this.section = node;
    }
}
