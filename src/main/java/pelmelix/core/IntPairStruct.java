/*
 * JCE struct holding two ints, written and read under tags 0 and 1. Both are optional on read, and
 * the current value, 0 by default, is kept when a tag is absent.
 */
package pelmelix.core;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class IntPairStruct extends JceStruct {
	public int code = 0;
	public int kind = 0;

	public JceStruct newInit() {
		return new IntPairStruct();
	}

	public void readFrom(JceInputStream jceinputstream) {
		this.code = jceinputstream.read(this.code, 0, false);
		this.kind = jceinputstream.read(this.kind, 1, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(this.code, 0);
		jceoutputstream.write(this.kind, 1);
	}
}
