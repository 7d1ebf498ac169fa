/*
 * Finds named resources and gives each as a URL or stream, and can make loaders scoped to a
 * sub-path.
 */
package hu.solmelia.base.io;

import java.io.InputStream;
import java.net.URL;

public interface Loader {

    boolean local();

    String fullname(String name);

    URL getURL(String filename) throws Exception;

    InputStream getInputStream(String filename) throws Exception;

    Loader subloader(String sub);

}
