/*
 * Chains two loaders as a fallback: each lookup tries the first and, if it throws any exception,
 * retries the second, whose own exception then reaches the caller. The field last records which
 * loader served the latest lookup, and only toString reads it. local and fullname ask the first
 * loader only, and subloader is not supported.
 */
package hu.solmelia.base.io;

import java.io.InputStream;
import java.net.URL;

public class LoaderLink implements Loader {

    /**
     * Set to null before each lookup, so if both loaders fail, toString gives "?".
     */
    Loader last;

    protected Loader first;
    protected Loader second;

    public LoaderLink(Loader firstLoader,Loader whenFirstFailed) {
        super();
        this.first = firstLoader;
        this.second = whenFirstFailed;
    }

    public Loader first() {
        return first;
    }

    public Loader second() {
        return second;
    }

    @Override
    public Loader subloader(String sub) {
        // Always throws, whatever sub is.
        throw new RuntimeException("no subloader:"+sub);
    }

    @Override
    public boolean local() {
        return first.local();
    }

    @Override
    public String fullname(String name) {
        return first.fullname(name);
    }

    @Override
    public URL getURL(String filename) throws Exception {
        last = null;
        try {
            URL url = first.getURL(filename);
            last = first;
            return url;
        } catch (Exception ex) {
            URL url = second.getURL(filename);
            last = second;
            return url;
        }
    }

    @Override
    public InputStream getInputStream(String filename) throws Exception {
        last = null;
        try {
            InputStream in = first.getInputStream(filename);
            last = first;
            return in;
        } catch (Exception ex) {
            InputStream in = second.getInputStream(filename);
            last = second;
            return in;
        }
    }

    @Override
    public String toString() {
        if (last == null) return "?";
        return last.toString();
    }

}
