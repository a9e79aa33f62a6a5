package com.rentalix;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SequenceFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Sequence roundTrip(SequenceFile writer, SequenceFile reader, String name, Sequence sequence) throws Exception {
        File file = folder.newFile(name);
        writer.setFile(file);
        writer.write(sequence);
        reader.setFile(file);
        Sequence read = reader.read();
        reader.close();
        return read;
    }

    private static Sequence sequence(String uid, String title, String residues) {
        Sequence sequence = new Sequence(residues);
        sequence.setUID(uid);
        sequence.setTitle(title);
        return sequence;
    }

    @Test
    public void fastaReadsBackWhatItWrites() throws Exception {
        Sequence read = roundTrip(new FASTAFile(), new FASTAFile(), "pUC.fasta", sequence("pUC19", "cloning vector", "MKTAYIAKQRQISFVKSHFSRQ"));
        assertEquals("pUC19", read.getUID());
        assertEquals("cloning vector", read.getTitle());
        assertEquals("MKTAYIAKQRQISFVKSHFSRQ", read.getSequence());
    }

    @Test
    public void fastaWithoutHeaderTakesTheFileName() throws Exception {
        File file = folder.newFile("plain.v2.seq");
        Files.write(file.toPath(), "no header line\nacgt 1 acgt\nggcc>second".getBytes());
        SequenceFile reader = new FASTAFile(file);
        Sequence read = reader.read();
        assertEquals("plain", read.getUID());
        assertEquals("FASTA file: plain.v2.seq", read.getTitle());
        assertEquals("acgtacgtggcc", read.getSequence());
    }
}
