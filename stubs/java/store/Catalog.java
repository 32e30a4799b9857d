// Stand-in for the app stores' product catalog (billing services): the products of the data file stubs/store/catalog.txt (setting store.catalog).
package store;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Catalog {
	public static final class Product {
		public final String id;
		public final String price;
		public final String title;

		Product(String id, String price, String title) {
			this.id = id;
			this.price = price;
			this.title = title;
		}
	}

	private Catalog() {}

	/** The products by id, in the file's order; empty when the file can't be read. */
	public static Map<String, Product> products() {
		Map<String, Product> products = new LinkedHashMap<String, Product>();
		String path = System.getProperty("store.catalog", "stubs/store/catalog.txt");
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] fields = line.split("\t");
				if (!line.startsWith("#") && fields.length == 3) {
					products.put(fields[0], new Product(fields[0], fields[1], fields[2]));
				}
			}
		} catch (IOException ex) {
			System.err.println("store: no catalog at " + path + ": " + ex);
		}
		return products;
	}
}
