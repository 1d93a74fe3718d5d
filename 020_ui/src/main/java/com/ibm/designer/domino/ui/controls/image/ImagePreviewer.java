/*
 * A composite that previews an image on a canvas, with an optional label above it giving the
 * image's pixel height and width. A createGroupArea method must run first, because it builds the
 * label and canvas that the update, hide and background methods use. updateContents builds an
 * ImageDescriptor from a design element's file bytes or from given ImageData.
 * updateViewerFromDescriptor then disposes the previous Image, makes a new one shrunk to fit
 * either the composite's packed size or a given box, and repaints. The composite owns the current
 * Image and disposes it on every update and when the widget is disposed.
 */
package com.ibm.designer.domino.ui.controls.image;

import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ImagePreviewer extends CustomComposite {
  /**
   * Stays null when showLabel was false at createGroupArea time, so every use outside the paint
   * listener checks for null first.
   */
  private Label _imageSizeLabel = null;
  private Canvas _imageViewer = null;
  /**
   * The scaled native image the canvas paints; it is owned here and released only through
   * disposeImage.
   */
  private Image _designElementImage = null;
      
  /**
   * Read when the area is built and when painting, so it has to be set before createGroupArea to
   * change the layout.
   */
  private boolean showLabel = true;

  /**
   * The preview box used for scaling; it is overwritten by computeSize when the area is built and
   * when scaling, and by the paint listeners with the composite bounds.
   */
  private int HEIGHT = 175;
  private int WIDTH = 0;
  /**
   * The last image source is kept so hidePreview(false) can rebuild the image without reloading
   * it.
   */
  private ImageDescriptor imgDescriptor;

  /**
   * Releases the native image when the composite goes away.
   */
  private DisposeListener disposeListener = new DisposeListener() {
    public void widgetDisposed(DisposeEvent e) {
      disposeImage();
    }

  };
  
  /**
   * Can run any number of times: it skips a null or already disposed image and always leaves the
   * field null.
   */
  private void disposeImage() {
    if( _designElementImage != null && ! _designElementImage.isDisposed() ) {
      _designElementImage.dispose();
    }
    _designElementImage = null;
  }

  public ImagePreviewer(Composite parent, int style) {
    super(parent, style, "image.previewer.composite.id");
    addDisposeListener(disposeListener);
  }
  
  public ImagePreviewer(Composite parent, int style, int gd_style) {
    // gd_style is passed straight to the GridData style constructor.
    this(parent, style,new GridData(gd_style));
  }
  
  public ImagePreviewer(Composite parent, int style, GridData layoutData) {
    this(parent, style);
    setLayout(new GridLayout());
    // With no layout data supplied, the previewer spans every column of a grid-laid-out parent.
    if(layoutData == null) {
      inheritLayoutData(parent);
    } else {
      this.setLayoutData(layoutData);
    }
    addDisposeListener(disposeListener);
  }
  
  /**
   * Reuses the current GridData or makes a new one and sets its span to the parent's column count;
   * for example, a parent with 3 grid columns gives horizontalSpan 3. A parent with a non-grid
   * layout leaves the layout data unchanged and returns null.
   */
  protected GridData inheritLayoutData(Composite parent) {
    if(parent == null) parent = this.getParent();
    if(parent.getLayout() instanceof GridLayout ){
      GridData layoutData = (getLayoutData() instanceof GridData) 
        ? ((GridData)getLayoutData())
        : new GridData();
      layoutData.horizontalSpan = ((GridLayout)parent.getLayout()).numColumns;
      setLayoutData(layoutData);
      return layoutData;
    }
    return null;
  }


  public void updateContents(IDominoDesignerProject prj, IDesignElement element) {
    if (element != null) {
      IFile elementFile = element.getFile();
      InputStream contents = null;
      try {
        // If reading or decoding the file throws, the descriptor is cleared, so no image is shown.
        contents = elementFile.getContents();
        // ImageData decodes the raw file bytes, and the descriptor wraps that decoded data.
        imgDescriptor = ImageDescriptor.createFromImageData(new ImageData(contents));
      } catch (Exception e) {
        imgDescriptor = null;
      } finally {
        if (contents != null) {
          // A failure while closing is ignored so that it cannot replace the image result.
          try { contents.close(); } catch (IOException e) { }
        }
      }
    } else {
      // A null element clears the preview.
      imgDescriptor = null;
    }

    updateViewerFromDescriptor();
  }
  
  public void updateContents(IDominoDesignerProject prj, ImageData imgData) {
    try {
        // If creation throws, the previous descriptor is left in place and is redrawn.
        imgDescriptor = ImageDescriptor.createFromImageData(imgData);
    } catch (Exception e) { }
      updateViewerFromDescriptor();
  }
  
  public void updateContents(IDominoDesignerProject prj, ImageData imgData, int imgDataWidth, int imgDataHeight) {
    try {
      // Same as above, but the image is fitted to the given width and height instead of the
      // composite's size.
      imgDescriptor = ImageDescriptor.createFromImageData(imgData);
    } catch (Exception e) { }
    updateViewerFromDescriptor(imgDataWidth, imgDataHeight);
  }
  
  private void updateViewerFromDescriptor() {
    // The old image is released before a new one is made, so each update holds at most one native
    // image.
    disposeImage();
    if (imgDescriptor != null) {
      if (_imageSizeLabel != null) _imageSizeLabel.setText(formatTextSize(imgDescriptor.getImageData()));
      _designElementImage = getScaledImage(imgDescriptor.getImageData());
      // layout(true) lets the label resize to its new text.
      layout(true);
    } else {
      if (_imageSizeLabel != null) _imageSizeLabel.setText("");
      _designElementImage = null;          
      layout(true);
    }
    // redraw followed by update paints right away instead of waiting for the next event loop pass.
    _imageViewer.redraw();
    _imageViewer.update();
}
 
  private void updateViewerFromDescriptor(int imgDataWidth, int imgDataHeight) {
    disposeImage();
    if (imgDescriptor != null) {
      if (_imageSizeLabel != null) _imageSizeLabel.setText(formatTextSize(imgDescriptor.getImageData()));
        _designElementImage = getScaledImage(imgDescriptor.getImageData(), imgDataWidth, imgDataHeight);
        layout(true);
      } else {
        if (_imageSizeLabel != null) _imageSizeLabel.setText("");
        _designElementImage = null;          
        layout(true);
    }
    _imageViewer.redraw();
    _imageViewer.update();
  }


public void hidePreview(boolean removeImage){
  // Removing disposes only the image and keeps imgDescriptor, so a later hidePreview(false)
  // rebuilds the same picture.
  if(removeImage){
    if (_imageSizeLabel != null) _imageSizeLabel.setText("");
    disposeImage();
    _imageViewer.redraw();
    _imageViewer.update();
  }else{
    updateViewerFromDescriptor();
  }
}
  
  
  private Image getScaledImage(ImageData imgData) {
    Image retImage = null;

    // reduce image to fit to the preview size
    Point bounds = this.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    // The composite's preferred size becomes the box the image must fit in.
    WIDTH = bounds.x;
    HEIGHT = bounds.y;
          
    float imgHeight = imgData.height;
    float imgWidth = imgData.width;
    // A side equal to the box still counts as fitting.
    if ( !(imgHeight > HEIGHT) && !(imgWidth  > WIDTH) ) {
      // image small enough to keep original size
      retImage = new Image(null, imgData);
    } else {
      // image needs to be scaled
      float newWidth, newHeight;
      // Images relatively taller than the preview box take the vertical branch.
      if (aspectRatioIsGreater(imgWidth, imgHeight)) {
        // scale horizontally
        newWidth = WIDTH;
        newHeight = scale(newWidth,  imgHeight,  imgWidth);
        // Keeps at least one pixel; for example, a 1000x1 image in a 100 wide box scales to 0.1
        // high, which is raised to 1.
        if(newHeight < 1){ // make sure we don't scale to small
         newHeight =1;
        }
      } else {
        // scale vertically
        newHeight = HEIGHT;
        newWidth = scale(newHeight,  imgWidth,  imgHeight);
        if(newWidth < 1){ // make sure we don't scale to small
          newWidth = 1;
         }          
      }
      // The int casts truncate, so for example 33.7 becomes 33.
      retImage =  new Image(null, imgData.scaledTo((int) newWidth, (int) newHeight));
    }

    return retImage;
  }

  /**
   * Uses the same fitting rule against the caller's box; for example, a 300x150 image in a 100x100
   * box has ratio 2 >= 1 and becomes 100x50.
   */
  private Image getScaledImage(ImageData imgData, int imgDataWidth, int imgDataHeight) {
    Image retImage = null;

    // reduce image to fit to the given size
    float imgHeight = imgData.height;
    float imgWidth = imgData.width;
    if ( !(imgHeight > imgDataHeight) && !(imgWidth  > imgDataWidth) ) {
      // image small enough to keep original size
      retImage = new Image(null, imgData);
    } else {
      // image needs to be scaled
      float newWidth, newHeight;
      if (aspectRatioIsGreater(imgWidth, imgHeight,imgDataWidth,imgDataHeight)) {
        // scale horizontally
        newWidth = imgDataWidth;
        newHeight = scale(newWidth,  imgHeight,  imgWidth);
        if(newHeight < 1){ // make sure we don't scale to small
         newHeight =1;
        }
      } else {
        // scale vertically
        newHeight = imgDataHeight;
        newWidth = scale(newHeight,  imgWidth,  imgHeight);
        if(newWidth < 1){ // make sure we don't scale to small
          newWidth = 1;
         }          
      }
      retImage =  new Image(null, imgData.scaledTo((int) newWidth, (int) newHeight));
    }

    return retImage;
  }
  
  /**
   * Refreshes WIDTH but keeps HEIGHT as last set, then compares the image's width-to-height ratio
   * with the box's; equal ratios return true.
   */
  private boolean aspectRatioIsGreater(float width, float height) {
    Point bounds = this.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    WIDTH = bounds.x;
    if ((width/height) >= ((float) WIDTH/HEIGHT)) return true;
    return false;
  }
  
  private boolean aspectRatioIsGreater(float width, float height, int imgDataWidth, int imgDataHeight) {
    if ((width/height) >= ((float) imgDataWidth/imgDataHeight)) return true;
    return false;
  }
  
  /**
   * Returns dim1 times numerat/denomin, which carries the image's own proportions onto the other
   * side.
   */
  private float scale(float dim1, float numerat, float denomin) {
    return (dim1 * (numerat/denomin));
  }

  private String formatTextSize(ImageData imgData) {
    if (imgData == null) return "";
    // Height goes in as the first pattern argument and width as the second.
    String args[] = { Integer.toString(imgData.height), Integer.toString(imgData.width)};
    return StringUtil.format(ResourceHandler.getString("ImagePreviewer.Height0pxtWidth1px"), args);

  }
  
  public void createGroupArea() {
    // The label is created only when showLabel is set, and it sits above the canvas in the grid.
    if (showLabel) {
      _imageSizeLabel = new Label(this, SWT.NONE);
      GridData gd = new GridData();
      gd.horizontalAlignment = GridData.BEGINNING;
      gd.grabExcessHorizontalSpace = true;
      // This replaces the BEGINNING value set above, so the label stretches across the full width.
      gd.horizontalAlignment = GridData.FILL;
      _imageSizeLabel.setLayoutData(gd);
    }
   
    _imageViewer = new Canvas(this, SWT.NONE);
    _imageViewer.addPaintListener(new PaintListener() {
      public void paintControl(PaintEvent arg0) {
        if (_designElementImage != null) {
          // getBounds here resolves to the previewer composite, not to the canvas, so the image is
          // centered against the whole composite.
          Rectangle imgBounds = getBounds();
          WIDTH = imgBounds.width;
          HEIGHT = imgBounds.height;
                    
          int imageWidth = WIDTH;
          int imageHeight = HEIGHT;
          
          if(showLabel){
            // if the size label is display it is needed to 
            // decreace the canvas with the size of the label
            // so that the image is painted right
            Rectangle labelBounds = _imageSizeLabel.getBounds();
            // Subtracts four label heights from the height used for centering, which moves the
            // image up; for example, a height of 200 and a label of 15 give 140, so a 100 high
            // image is drawn at y = 70 - 50 = 20.
            imageHeight = imageHeight - (labelBounds.height*4);
          }
          
          int w = imageWidth / 2;
          int h = imageHeight /2;          
          
          int x = w - (_designElementImage.getImageData().width / 2);
          int y = h - (_designElementImage.getImageData().height / 2);

          arg0.gc.drawImage(_designElementImage, x, y);
        }
      }
    });
    
    GridData gd = new GridData(GridData.FILL_BOTH);
    _imageViewer.setLayoutData(gd);
    
    // The composite is laid out and packed so that computeSize gives the size used as the first
    // preview box.
    layout();
    pack();
    
    Point p = this.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    HEIGHT = p.y;
    WIDTH = p.x;
  }
  
  /**
   * Builds the same label and canvas, but its paint listener centers the image on the full
   * composite bounds with no offset for the label.
   */
  public void createGroupArea(int IMGWIDTH , int IMGHEIGHT) {
    if (showLabel) {
      _imageSizeLabel = new Label(this, SWT.NONE);
      GridData gd = new GridData();
      gd.horizontalAlignment = GridData.BEGINNING;
      gd.grabExcessHorizontalSpace = true;
      gd.horizontalAlignment = GridData.FILL;
      _imageSizeLabel.setLayoutData(gd);
    }
   
    _imageViewer = new Canvas(this, SWT.NONE);
    _imageViewer.addPaintListener(new PaintListener() {
      public void paintControl(PaintEvent arg0) {
        if (_designElementImage != null) {
          Rectangle imgBounds = getBounds();
          WIDTH = imgBounds.width;
          HEIGHT = imgBounds.height;
              
          // For example, bounds 300 wide and an image 100 wide give x = 100.
          int x = (WIDTH  - _designElementImage.getImageData().width) / 2;
          int y = (HEIGHT - _designElementImage.getImageData().height) / 2;

          arg0.gc.drawImage(_designElementImage, x, y);
        }
      }
    });
    
    GridData gd = new GridData(GridData.FILL_BOTH);
    _imageViewer.setLayoutData(gd);
    
    layout();
    pack();
    
    Point p = this.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    HEIGHT = p.y;
    WIDTH = p.x;
  }
  
  
  
  
  
  
  /**
   * The canvas gets the same color so no differently colored area shows; _imageViewer must already
   * exist.
   */
  @Override
  public void setBackground(Color color){
    super.setBackground(color);
    _imageViewer.setBackground(color);        
  }

  public void setShowLabel(boolean showLabel) {
    this.showLabel = showLabel;
  }
  
}
