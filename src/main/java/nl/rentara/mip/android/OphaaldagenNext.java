package nl.rentara.mip.android;

/**
 * The "ophaaldagenNext" block: next year's pickup days, in the same form as "ophaaldagen"
 * ({ "response": "OK" or "NOK", "data": [OphaaldagenEntry, ...] }).
 */
public class OphaaldagenNext extends Ophaaldagen {
}
