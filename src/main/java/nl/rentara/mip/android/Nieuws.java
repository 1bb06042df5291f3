package nl.rentara.mip.android;

/**
 * The "nieuws" block of the document. No code reads it, so it holds nothing.
 */
public class Nieuws {
}
