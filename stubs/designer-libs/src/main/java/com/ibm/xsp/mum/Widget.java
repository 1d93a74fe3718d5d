// Stand-in for the XPages component (iWidget) model library: the definition of one component, held in a .component file.
package com.ibm.xsp.mum;

import java.util.ArrayList;
import java.util.List;

public class Widget {

    private String title;
    private String description;
    private String author;
    private String email;
    private String url;
    private String version;
    private String page;
    private String fullPage;
    private String editPage;
    private String helpPage;
    private boolean geneditPage;
    private String width;
    private String height;
    private String scrolling;
    private List<WidgetPublishedEvent> publishedEvents = new ArrayList<WidgetPublishedEvent>();
    private List<WidgetPayloadDef> payloadDef = new ArrayList<WidgetPayloadDef>();
    private List<WidgetParameter> parameter = new ArrayList<WidgetParameter>();

    public Widget() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The XPage shown in view mode. */
    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getFullPage() {
        return fullPage;
    }

    public void setFullPage(String fullPage) {
        this.fullPage = fullPage;
    }

    public String getEditPage() {
        return editPage;
    }

    public void setEditPage(String editPage) {
        this.editPage = editPage;
    }

    public String getHelpPage() {
        return helpPage;
    }

    public void setHelpPage(String helpPage) {
        this.helpPage = helpPage;
    }

    public boolean isGeneditPage() {
        return geneditPage;
    }

    public void setGeneditPage(boolean geneditPage) {
        this.geneditPage = geneditPage;
    }

    /** Pixels, or a percentage when it ends in "%". */
    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /** "yes", "no", "auto" or unset. */
    public String getScrolling() {
        return scrolling;
    }

    public void setScrolling(String scrolling) {
        this.scrolling = scrolling;
    }

    public List<WidgetPublishedEvent> getPublishedEvents() {
        return publishedEvents;
    }

    public List<WidgetPayloadDef> getPayloadDef() {
        return payloadDef;
    }

    public List<WidgetParameter> getParameter() {
        return parameter;
    }
}
