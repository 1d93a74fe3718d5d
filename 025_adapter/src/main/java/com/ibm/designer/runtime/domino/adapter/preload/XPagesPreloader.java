package com.ibm.designer.runtime.domino.adapter.preload;

import com.ibm.commons.Platform;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.runtime.domino.adapter.HttpService;
import com.ibm.designer.runtime.domino.adapter.LCDEnvironment;
import com.ibm.designer.runtime.domino.bootstrap.BootstrapEnvironment;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter;
import com.ibm.domino.napi.NException;
import com.ibm.domino.napi.c.Os;
import com.ibm.domino.xsp.adapter.AdapterLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * XPages Preloader thread
 * 
 */
public class XPagesPreloader implements Runnable {
	
	/**
	 * Static, so any instance whose environment has XPagesPreloadTrace set to "1" turns tracing on
	 * for all tasks. It is never set back to false.
	 */
	private static boolean TRACE =false;
	private LCDEnvironment lcdEnvironment;
	private String[]		preloads;
	
	public XPagesPreloader(LCDEnvironment lcdEnvironment, String[] preloads){
		this.lcdEnvironment	= lcdEnvironment;
		this.preloads = preloads;	
		try{
			// If the environment lookup throws, tracing stays as it was.
			if( StringUtil.equals(Os.OSGetEnvironmentString("XPagesPreloadTrace"), "1"))
				TRACE =true;
		}catch(NException ex){
		}
	}
	
	/* 
	 * @see java.lang.Runnable#run()
	 */
	
	public void run() {
		//Need to find the NSFService
		HttpService nsfSvc = findNSFService();
		// Without the NSF service nothing is preloaded, and the method returns quietly.
		if(nsfSvc==null) {
			return;
		}
		try{
			//The NSFService is not cast to its class but accessed through its interface (HttpService)
			// and reflection.
			//Note that we found it based on its class name (com.ibm.domino.xsp.module.nsf.NSFService)
			Method		m;
			
			// Get the Web Application Class Loader for the web application associated with the
			// NSF service.
			m = nsfSvc.getClass().getMethod("getServiceClassLoader");
			if(m==null){
				return;
			}
			ClassLoader cl = (ClassLoader)m.invoke(nsfSvc);

			// Run all the preprocessing actions in parallel
			ExecutorService exec = Executors.newFixedThreadPool(Math.min(16, preloads.length+2));			
			// The pool above runs two fixed tasks plus one per preload, capped at 16 threads. For
			// example, 3 preloads give 5 threads and 20 preloads give 16.
			try{
				// Load the listed classes
				exec.execute(new ClassPreloader(cl));
				
				// Force parsing and initializing the JSF configs
				exec.execute(new JSFConfigPreloader(cl));
				
				// Preload each requested NSF
				for(int i=0; i<preloads.length; i++){
					String preload = preloads[i];
					if(StringUtil.isNotEmpty(preload)){
						exec.execute(new NSFPreloader(nsfSvc,cl,preload));
					}
				}
				
			}finally{
				// shutdown does not wait, so this method returns while the tasks may still be
				// running. Calling it in finally lets the pool threads end even if a submit
				// throws.
				exec.shutdown();
			}		
		}catch(Exception ex){
			Platform.getInstance().log(ex);
		}
	}

	protected HttpService findNSFService(){
		List<HttpService>	allServices = lcdEnvironment.getServices();
		for(int i=0; i<allServices.size(); i++ ){
			HttpService svc = allServices.get(i);
			// Only the exact class name matches, so subclasses are not matched. The first match in
			// list order wins.
			if(StringUtil.equals(svc.getClass().getName(),"com.ibm.domino.xsp.module.nsf.NSFService")) {
				return svc;
			}
		}
		return null;
	}
	
	/**
	 * Loads the classes listed in the preload.txt resource
	 */
	private static class ClassPreloader implements Runnable{
		
		private ClassLoader cl;
				
		ClassPreloader(ClassLoader cl){
			this.cl = cl;
		}		

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			long	startTs = System.currentTimeMillis();
			try{
				// Load all the classes listed in the preload.txt resource

				InputStream	input = this.getClass().getResourceAsStream("preload.txt");
				// The list is read from this class's own package, but each name is loaded through
				// the web app class loader.
				if(input != null){
					try{
						BufferedReader	reader = new BufferedReader( new InputStreamReader(input));
						String line;
						while ( (line=reader.readLine())!=null ){
							String	className = line.trim();
							if(StringUtil.isNotEmpty(className)){
								// Any failure, including linkage errors, skips only that class so
								// the rest of the list still loads.
								try{
									cl.loadClass(className);
								}catch(Throwable t){
									//just skip this class
								}
							}							
						}
				
					}catch(IOException ex){
						Platform.getInstance().log(ex);
					}finally{
						StreamUtil.close(input);
					}
				}
			}finally{
				// Timing is logged in finally so it is reported even when loading fails.
				long	endTs = System.currentTimeMillis();
				if(AdapterLogger.PRELOAD.isInfoEnabled()){
					AdapterLogger.PRELOAD.info("Preloading XPages classes took {0}ms", new Object[]{Long.toString(endTs-startTs)});
				}
				if(TRACE){
					System.out.println(StringUtil.format("Preloading XPages classes took {0}ms", new Object[]{Long.toString(endTs-startTs)}));
				}				
			}
		}
	}

	
	private static class JSFConfigPreloader implements Runnable{
		
		private ClassLoader cl;
				
		JSFConfigPreloader(ClassLoader cl){
			this.cl = cl;
		}		

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			long	startTs = System.currentTimeMillis();
			try{
				try{
					// Pool threads are reused by other tasks, so the previous context loader must
					// be restored even on failure.
					ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
					try{
						// Set the context for the actual preloading
						// The context class loader is the web app class loader to be able to find 
						// all the resources we are trying to load
						Thread.currentThread().setContextClassLoader(cl);
						
						// delegate to the JSF config builder
						Class<?>	bsf = cl.loadClass("com.ibm.xsp.config.BootStrapFactory");
						// createBootStrap is static, hence the null target.
						Object		bootstrap = bsf.getMethod("createBootStrap").invoke(null);
						bootstrap.getClass().getMethod("preloadFiles").invoke(bootstrap);
					}finally{
						// Restore the context 
						Thread.currentThread().setContextClassLoader(oldCL);
					}
				} catch ( Exception ex ) {
					Platform.getInstance().log(ex);
				}
			}finally{
				long	endTs = System.currentTimeMillis();
				if(AdapterLogger.PRELOAD.isInfoEnabled()){
					AdapterLogger.PRELOAD.info("Preloading JSF config took {0}ms", new Object[]{Long.toString(endTs-startTs)});
				}
				if(TRACE){
					System.out.println(StringUtil.format("Preloading JSF config took {0}ms", new Object[]{Long.toString(endTs-startTs)}));
				}				
			}
		}
	}


	private static class NSFPreloader implements Runnable{
		
		private HttpService nsfSvc;
		private ClassLoader cl;
		private String		preload;
		
		NSFPreloader(HttpService nsfSvc, ClassLoader cl, String preload) {
			this.nsfSvc = nsfSvc;
			this.cl = cl;
			this.preload = preload;
			

		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			
			//Note: Exceptions are simply logged and not thrown
			long	startTs = System.currentTimeMillis();
			try{
				//The preload string should be of the form
				//	<NSF PATH>[<XSP PATH>]
				int pos = StringUtil.indexOfIgnoreCase(preload, ".nsf");
				// Splits after the first ".nsf", ignoring case. "/apps/foo.nsf/home.xsp" gives
				// module "/apps/foo.nsf" and page "/home.xsp". With no ".nsf", the whole string is
				// the module and there is no page.
				String moduleName =	(pos>=0)? preload.substring(0,pos+4) : preload;
				String page =		(pos>=0)? preload.substring(pos+4, preload.length()) : null;
				
				//If no page was specified, look for the default XPage
				if(StringUtil.isEmpty(page)){
					// This returns null here, so a preload with no page part renders nothing.
					page = loadDefaultXPage(moduleName);
				}
				
				//Render the page locally
				if(StringUtil.isNotEmpty(page) && BootstrapEnvironment.getInstance().isOnServer()) {
					// The full preload string is passed as the path, not just the page. The page
					// renders before preloadModule runs.
					loadServerPageLocal(preload);
				}
				
				//Preload the NSF module
				Method	m = nsfSvc.getClass().getMethod("preloadModule",String.class);
				if(m!=null){
					m.invoke(nsfSvc, moduleName);
				}
			}catch(Throwable t){
				Platform.getInstance().log(t);
			}finally{
				long	endTs = System.currentTimeMillis();
				if(AdapterLogger.PRELOAD.isInfoEnabled()){
					AdapterLogger.PRELOAD.info("Preloading NSF {0} module took {1}ms", new Object[]{preload, Long.toString(endTs-startTs)});
				}			
				if(TRACE){
					System.out.println(StringUtil.format("Preloading NSF {0} module took {1}ms", new Object[]{preload, Long.toString(endTs-startTs)}));
				}
			}
		}
		
		/**
		 * Load the specified XPage locally.
		 * The method calls the <code>doService</code> method of the NSF Service through reflection
		 * @param url the page path
		 * @return true if the page was requested, false otherwise
		 */
		protected boolean loadServerPageLocal(String url) throws Exception {
			try{
				// The page is requested with an empty context path and a path that always starts
				// with "/".
				String contextPath = "";
				String path = url;
				if(!path.startsWith("/")) {
					path = "/"+path;
				}				
				Method m = nsfSvc.getClass().getMethod("doService",  String.class, String.class,
						HttpSessionAdapter.class,
						HttpServletRequestAdapter.class,
						HttpServletResponseAdapter.class
				);
				if(m!=null){
					m.invoke( nsfSvc, contextPath, path, new PreloadSession(), new PreloadRequest("",contextPath,path), new PreloadResponse());
					return true;
				}
				return false;
			}catch(Throwable t){
				// Failures are logged and reported as false rather than thrown.
				Platform.getInstance().log(t);
				return false;
			}
		}
		
		protected void loadModule(String moduleName) throws Exception{
			Method	m = nsfSvc.getClass().getMethod("preloadModule",String.class);
			if(m!=null){
				m.invoke(nsfSvc, moduleName);
			}
		}

		/**
		 * Returns the path to an XPage to be loaded for the NSF module
		 * @param moduleName
		 * @return
		 */
		protected String loadDefaultXPage(String moduleName) throws Exception{
			return null;
		}

		

	}	
	
	

	
}
