package nl.rentara.mip.android;

/**
 * The "homeTips" block of the document. No code reads it, so it holds nothing.
 */
public class HomeTips {
}
