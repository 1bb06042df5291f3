package nl.rentara.mip.android;

/**
 * One row of the navigation drawer, drawn by CustomDrawerAdapter. A row built with a street and
 * postcode is the address header; every other row is an icon and a name, and its street is null.
 */
public class DrawerItem {

	private String itemName;
	private int imgResID;
	private String street;
	private String postcode;
	private int imgCityID;

	/**
	 * Address header row: street and postcode with the municipality icon.
	 */
	public DrawerItem(String street, String postcode, int imgCityID) {
		this.street = street;
		this.postcode = postcode;
		this.imgCityID = imgCityID;
	}

	public DrawerItem(String itemName, int imgResID) {
		this.itemName = itemName;
		this.imgResID = imgResID;
	}

	/**
	 * Row for an extra menu link; the name shown is the link's name (empty without a link).
	 */
	public DrawerItem(MenuLink link, int imgResID) {
		this.itemName = link != null ? link.getName() : "";
		this.imgResID = imgResID;
	}

	public String getItemName() {
		return itemName;
	}

	public int getImgResID() {
		return imgResID;
	}

	public String getStreet() {
		return street;
	}

	public String getPostcode() {
		return postcode;
	}

	public int getImgCityID() {
		return imgCityID;
	}
}
