package hu.solmelia.app.httpd;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * A folder dropped on the server list becomes a File server.
 */
public class DropHandler extends TransferHandler {
	Main main;

	public DropHandler(Main m) {
		main=m;}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);}

	/**
	 * The server dialog opens after the drop has ended.
	 */
	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {return false;}
		try {
			@SuppressWarnings("unchecked")
			List<File> files=(List<File>)support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			boolean any=false;
			// Files that are not folders are skipped; the drop counts as accepted only when at
			// least one folder was found.
			for (File f : files) {
				if (f.isDirectory()) {
					SwingUtilities.invokeLater(()->main.addFileServer(f));
					any=true;}}
			return any;}
		catch (Exception e) {
			// A failed read of the dropped list goes to main.bar and refuses the drop.
			main.bar(e);
			return false;}}}
