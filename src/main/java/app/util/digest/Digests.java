/*
 * Computes a message digest over a stream, a byte array or text; arrays and text become an
 * in-memory stream so all three share the stream path.
 */
package app.util.digest;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Digests {
	public static byte[] digestStream( java.io.InputStream input, java.lang.String algorithm )
		throws
			IOException
	{
		MessageDigest md;
		try {
			md = MessageDigest.getInstance( algorithm );
		} catch ( NoSuchAlgorithmException e ) {
			// Unknown algorithm names become unchecked, so callers need no checked handling.
			throw new RuntimeException( "NoSuchAlgorithmException", e );
		}

		byte[] data = new byte[ 4096 ];
		int len;
		// Reads in 4096-byte chunks until end of stream, hashing only the bytes actually read.
		while ( ( len = input.read( data ) ) > 0 )
			md.update( data, 0, len );

		return md.digest();
	}

	public static byte[] digestString( java.lang.CharSequence text, java.lang.String algorithm ) {
		return digestBytes( text.toString().getBytes(), algorithm );
	}

	public static byte[] digestBytes( byte[] data, java.lang.String algorithm ) {
		java.io.InputStream fis = new java.io.ByteArrayInputStream( data );
		try {
			return digestStream( fis, algorithm );
		} catch ( java.io.IOException e ) {
            throw new RuntimeException( "IO exception happend in ByteArrayInputStream", e );
		}
	}
}
