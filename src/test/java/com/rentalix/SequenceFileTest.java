/*
 * Exercises the SequenceFile formats through write-then-read round trips, reads of headerless and
 * bare FASTA, GCG's checksum, protein type, the exact layout of the write-only formats, and
 * failures surfacing as UncheckedIOException on missing folders and malformed DNA Strider files.
 * Each test writes into a fresh TemporaryFolder, so file names never collide between tests.
 */
package com.rentalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SequenceFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same object can serve as writer and reader, matching how Save and Revert share one
     * SequenceFile; the reader is closed before returning.
     */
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
    public void fastaWithoutHeaderTakesTheFileName() throws Exception {
        File file = folder.newFile("plain.v2.seq");
        // The first line has no header marker and is dropped, digits and spaces are skipped, and
        // the marker in the last line ends the sequence mid-line, giving acgtacgtggcc.
        Files.write(file.toPath(), "no header line\nacgt 1 acgt\nggcc>second".getBytes());
        SequenceFile reader = new FASTAFile(file);
        Sequence read = reader.read();
        // The UID is the file name up to its first dot, so plain.v2.seq gives plain.
        assertEquals("plain", read.getUID());
        assertEquals("FASTA file: plain.v2.seq", read.getTitle());
        assertEquals("acgtacgtggcc", read.getSequence());

        // a header with no description is all UID
        file = folder.newFile("bare.fasta");
        Files.write(file.toPath(), ">AB123\nACGT\n".getBytes());
        read = new FASTAFile(file).read();
        assertEquals("AB123", read.getUID());
        assertEquals("FASTA file: bare.fasta", read.getTitle());
        assertEquals("ACGT", read.getSequence());
    }

    @Test
    public void gcgChecksumIgnoresCase() throws Exception {
        String residues = "ATGGCCAAGTTTGGATCCTAAATGGCCAAGTTTGGATCCTAAATGGCCAAGTTTGGATCCTAAATGGCCAAG";
        File file = folder.newFile("lower.gcg");
        // The residues are written in lowercase, yet the checksum must equal the one computed from
        // the uppercase residues.
        new GCGFile(file).write(sequence("lower", null, residues.toLowerCase()));
        assertTrue(Files.readString(file.toPath()).contains("Check: " + Sequence.checkSum(residues) + " .."));
    }

    @Test
    public void eachOpenableFormatReadsBackWhatItWrites() throws Exception {
        // The final N checks that an ambiguity code survives the round trip, and the read must
        // still be typed as DNA.
        String residues = "ACGTTGCAACGTTGCAACGTTGCAACGTTGCAACGTTGCAACGTTGCAACGTTGCAACGTTGCA"
                + "ACGTTGCAACGTTGCAACGTTGCAACGTTGCAACGTTGCAACGTTGCAACGTTGCAACGTTGCAGGN";
        // file, file name, UID and title read back (null: the DNA Star creation date line)
        Object[][] cases = {
                {new RAWFile(), "vector.seq", "vector", "Raw file: vector.seq"},
                {new FASTAFile(), "vector.fasta", "pUC19", "cloning vector"},
                {new GCGFile(), "vector.gcg", "pUC19", "cloning vector"},
                {new PIRFile(), "vector.pir", "pUC19", "cloning vector"},
                {new DNAStarFile(), "vector.dnastar", "vector", null},
                {new DNAStriderFile(), "vector.strider", "vector", "DNA Strider file: vector.strider"},
                {new DNASISFile(), "vector.dnasis", "pUC19", "cloning vector"},
                {new MacVectorFile(), "vector.mv", "pUC19", "cloning vector"}};
        // Formats that store the UID and title give back pUC19 and cloning vector; the others use
        // the file name's base and a label naming the format and file.
        for (Object[] c : cases) {
            // Save and Revert go through the same object.
            SequenceFile file = (SequenceFile) c[0];
            Sequence read = roundTrip(file, file, (String) c[1], sequence("pUC19", "cloning vector", residues));
            assertEquals((String) c[1], residues, read.getSequence());
            assertTrue((String) c[1], read.isDNA());
            assertEquals((String) c[1], c[2], read.getUID());
            if (c[3] != null) {
                assertEquals((String) c[1], c[3], read.getTitle());
            } else {
                // DNA Star's title is a creation line, so only its prefix is fixed.
                assertTrue(read.getTitle().startsWith("Created: "));
            }
        }
    }

    @Test
    public void proteinTypeIsReadBack() throws Exception {
        SequenceFile[] files = {new PIRFile(), new MacVectorFile(), new DNAStarFile()};
        for (int i = 0; i < files.length; i++) {
            // GATTACA is also a valid nucleotide string, so the protein type must come from the
            // file, not from the residues.
            Sequence protein = sequence("pep", "peptide", "GATTACA");
            protein.setProtein();
            Sequence read = roundTrip(files[i], files[i], "pep" + i + ".pro", protein);
            assertTrue(files[i].getClass().getName(), read.isProtein());
            assertEquals("GATTACA", read.getSequence());
        }
    }

    @Test
    public void fastaWithoutTitleKeepsItsUID() throws Exception {
        Sequence read = roundTrip(new FASTAFile(), new FASTAFile(), "x.fasta", sequence("pUC19", null, "ACGT"));
        assertEquals("pUC19", read.getUID());
        // A null title is read back as an empty string.
        assertEquals("", read.getTitle());
    }

    @Test
    public void writeOnlyFormatsWriteTheirFormat() throws Exception {
        Sequence dna = sequence("pUC19", null, "ACGTTGCAAC");
        File file = folder.newFile("pUC19.embl");
        new EMBLFile(file).write(dna);
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals("ID   pUC19 unannotated; DNA; 10 BP.", lines.get(0));
        assertEquals("XX", lines.get(1));
        assertEquals("SQ   Sequence    10 BP;", lines.get(4));
        // Residues are written after five leading spaces and followed by a space.
        assertEquals("     ACGTTGCAAC ", lines.get(5));

        file = folder.newFile("pUC19.genbank");
        dna.setTitle("cloning vector");
        new GenBANKFile(file).write(dna);
        lines = Files.readAllLines(file.toPath());
        assertTrue(lines.get(0).startsWith("LOCUS       pUC19         10 bp"));
        assertEquals("DEFINITION  cloning vector", lines.get(1));
        assertEquals("ORIGIN", lines.get(2));
        assertEquals("        1 ACGTTGCAAC ", lines.get(3));
        assertEquals("//", lines.get(4));

        file = folder.newFile("pUC19.codata");
        new CODATAFile(file).write(dna);
        lines = Files.readAllLines(file.toPath());
        assertEquals("ENTRY    pUC19   #Type dna linear", lines.get(0));
        assertEquals("TITLE    cloning vector", lines.get(1));
        // CODATA writes residues one per column after the position.
        assertEquals("      1 A C G T T G C A A C ", lines.get(6));
    }

    @Test
    public void aFileThatCannotBeWrittenOrReadFailsInsteadOfPassingForDone() throws Exception {
        // The parent folder does not exist, so both writing and reading must fail.
        File missing = new File(folder.getRoot(), "no such folder/pUC19.seq");
        SequenceFile[] files = {new RAWFile(), new FASTAFile(), new GCGFile(), new PIRFile(), new DNAStarFile(),
                new DNAStriderFile(), new DNASISFile(), new MacVectorFile(), new GenBANKFile(), new EMBLFile(), new CODATAFile()};
        for (SequenceFile file : files) {
            file.setFile(missing);
            try {
                file.write(sequence("pUC19", "cloning vector", "ACGT"));
                fail(file.getClass().getName() + " wrote to a missing folder");
            } catch (UncheckedIOException expected) {
            }
            // Only formats with a file filter are read; the others are only written.
            if (file.getFileFilter() != null) {
                try {
                    file.read();
                    fail(file.getClass().getName() + " read a missing file");
                } catch (UncheckedIOException expected) {
                }
            }
        }
    }

    @Test
    public void striderReadsNoFileItsLengthDoesNotFit() throws Exception {
        // a text file whose bytes 28 to 31 read as a negative length, and a Strider file cut short
        byte[] text = ("                            \u00e9\u00e9\u00e9\u00e9ACGT" + " ".repeat(80) + "ACGT\n").getBytes("UTF-8");
        // A zero-filled file with a single set byte stands for a DNA Strider file shorter than its
        // header claims.
        byte[] cut = new byte[112 + 4];
        cut[31] = 10;
        for (byte[] bytes : new byte[][] {text, cut}) {
            File file = folder.newFile();
            Files.write(file.toPath(), bytes);
            try {
                // Both files must fail with UncheckedIOException rather than yield a sequence.
                new DNAStriderFile(file).read();
                fail(file.getName() + " read as a DNA Strider file");
            } catch (UncheckedIOException expected) {
            }
        }
    }
}
