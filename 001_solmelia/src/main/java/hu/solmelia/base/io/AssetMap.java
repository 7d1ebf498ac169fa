/*
 * Groups HasId assets under a name key, by default the short class name, each group kept in its
 * own IdMap. A group's IdMap is created on the first add under its name. Lookups by class or name
 * return that group's values, or null when nothing was added under the key.
 */
package hu.solmelia.base.io;

import hu.solmelia.base.brace.HasId;
import hu.solmelia.base.brace.IdMap;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.LinePrinter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AssetMap {

	Map<String, IdMap<HasId>> maps;

	{
		maps = new HashMap<>();
	}

	public AssetMap() {
	}

	public void list(LinePrinter out) {
		// Prints each key, then its assets indented by two spaces; keys come in HashMap order,
		// which is not fixed.
		maps.entrySet().forEach(s -> {
			out.println(s.getKey());
			s.getValue().values().forEach(i -> {
				out.println("  " + i);
			});
		});
	}

	public void add(HasId asset) {
		add(Args.getShortName(asset.getClass()), asset);
	}

	public void add(String name, HasId asset) {
		IdMap<HasId> map = maps.get(name);
		if (map == null) {
			map = new IdMap<>();
			maps.put(name, map);
		}
		map.add(asset);
	}

	public Collection getAssets(Class assetClass) {
		String name = Args.getShortName(assetClass);
		return getAssets(name);
	}

	public Collection getAssets(String name) {
		IdMap<HasId> map = maps.get(name);
		if (map == null)
			return null;
		return map.values();
	}

}
