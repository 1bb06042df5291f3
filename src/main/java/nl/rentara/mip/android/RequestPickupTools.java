package nl.rentara.mip.android;

import java.util.HashMap;

/**
 * Look-ups in the pickup registrations of the address
 * (gc.jo: data.info.registrationPickupData.available_registration_days).
 * A registration is found by its pickup_date and its wastetype_name. The screens give either the
 * waste type code (OphaaldagenEntry.getType(), the key of available_registration_wastetypes) or
 * its display name (getNameType()); both name the same waste type through
 * available_registration_wastetypes (code -> wastetype_name), so either matches.
 */
public class RequestPickupTools {

	/**
	 * True when the pickup of that date and waste type is registered and already confirmed
	 * (confirmed_at is set); such a registration cannot be changed from the app.
	 */
	public static boolean IsConfirmed(GlobalClass gc, String date, String nameType) {
		registrationDays day = findRegistration(gc, date, nameType);
		return day != null && day.getConfirmed_at() != null && day.getConfirmed_at() != 0;
	}

	/**
	 * The registration of that date and waste type, or an empty one when there is none.
	 */
	public static registrationDays getRegisteredDate(GlobalClass gc, String date, String type) {
		registrationDays day = findRegistration(gc, date, type);
		return day != null ? day : new registrationDays();
	}

	/**
	 * True when a pickup is registered for that date and waste type: the row's switch shows on.
	 */
	public static boolean CheckToggleButtonStatus(GlobalClass gc, String date, String type) {
		return findRegistration(gc, date, type) != null;
	}

	private static registrationDays findRegistration(GlobalClass gc, String date, String type) {
		if (gc.jo == null || gc.jo.getData() == null || gc.jo.getData().getInfo() == null) {
			return null;
		}
		registrationPickupData pickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
		if (pickupData == null || pickupData.getAvailable_registration_days() == null) {
			return null;
		}
		for (registrationDays day : pickupData.getAvailable_registration_days().values()) {
			if (day.getPickup_date() != null && day.getPickup_date().equals(date)
					&& sameWasteType(day.getWastetype_name(), type, pickupData.getAvailable_registration_wastetypes())) {
				return day;
			}
		}
		return null;
	}

	private static boolean sameWasteType(String registered, String asked, HashMap<String, registrationWasteType> wasteTypes) {
		if (registered == null || asked == null) {
			return false;
		}
		if (registered.equalsIgnoreCase(asked)) {
			return true;
		}
		if (wasteTypes != null) {
			for (String code : wasteTypes.keySet()) {
				String name = wasteTypes.get(code) != null ? wasteTypes.get(code).getWastetype_name() : null;
				boolean askedIsThis = asked.equalsIgnoreCase(code) || asked.equalsIgnoreCase(name);
				boolean registeredIsThis = registered.equalsIgnoreCase(code) || registered.equalsIgnoreCase(name);
				if (askedIsThis && registeredIsThis) {
					return true;
				}
			}
		}
		return false;
	}
}
