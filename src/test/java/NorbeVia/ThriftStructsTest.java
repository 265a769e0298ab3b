package NorbeVia;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.function.Function;
import org.apache.hive.service.rpc.thrift.TByteValue;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;

public class ThriftStructsTest {
	private static byte[] bytes(TMemoryBuffer buffer) {
		return Arrays.copyOf(buffer.getArray(), buffer.length());
	}

	private static void assertSameBytesAsHive(Function<TMemoryBuffer, TProtocol> protocol) throws Exception {
		ByteValueStruct ours = new ByteValueStruct();
		ours.value = 5;
		ours.setValueSet(true);
		TMemoryBuffer ourBytes = new TMemoryBuffer(16);
		ours.write(protocol.apply(ourBytes));
		TMemoryBuffer hiveBytes = new TMemoryBuffer(16);
		TByteValue hive = new TByteValue();
		hive.setValue((byte) 5);
		hive.write(protocol.apply(hiveBytes));
		assertArrayEquals(bytes(hiveBytes), bytes(ourBytes));

		ByteValueStruct back = new ByteValueStruct();
		back.read(protocol.apply(ourBytes));
		assertEquals(ours, back);
		assertEquals(ours.hashCode(), back.hashCode());

		ByteValueStruct unset = new ByteValueStruct();
		TMemoryBuffer unsetBytes = new TMemoryBuffer(16);
		unset.write(protocol.apply(unsetBytes));
		ByteValueStruct unsetBack = new ByteValueStruct();
		unsetBack.read(protocol.apply(unsetBytes));
		assertFalse(unsetBack.isValueSet());
		assertNotEquals(ours, unsetBack);
	}

	@Test
	public void byteValueWritesWhatHivesTByteValueWrites() throws Exception {
		assertSameBytesAsHive(TBinaryProtocol::new);
		assertSameBytesAsHive(TTupleProtocol::new);
		ByteValueStruct value = new ByteValueStruct();
		value.value = 5;
		value.setValueSet(true);
		assertEquals("HByteValue(value:5)", value.toString());
		assertEquals("HByteValue()", new ByteValueStruct().toString());
	}
}
