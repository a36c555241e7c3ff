/*
 * Keeps notes in a concurrent map sorted by id and answers with R: get, put and delete one note, a
 * page of all notes, and two downloads through R.file. A missing note gives R.error with a message
 * naming the id. The guide is sent from a byte array read up front; the notes export is a stream
 * written while the response is sent.
 */
package com.bradetor.example;

import com.bradetor.restful.R;
import com.bradetor.util.IoStreamUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.StreamingResponseBody;

/**
 * Notes kept in memory, answered with R; PUT and DELETE can also be sent as
 * POST /post-rest/put/notes/{id} and POST /post-rest/delete/notes/{id}.
 */
@RestController
public class NoteController {

    public record Note(long id, String text) {}

    /**
     * ConcurrentSkipListMap keeps ids ascending, so page and export list notes in id order, and
     * handlers on different request threads may change it at the same time.
     */
    private final Map<Long, Note> notes = new ConcurrentSkipListMap<>();

    @GetMapping("/notes/{id}")
    public R<Note> get(@PathVariable long id) {
        Note note = notes.get(id);
        return note == null ? R.error("No note " + id) : R.ok(note);
    }

    @PutMapping("/notes/{id}")
    public R<Void> put(@PathVariable long id, @RequestBody String text) {
        notes.put(id, new Note(id, text));
        // message takes a format and its arguments: id 7 gives Saved note 7.
        return R.<Void>ok().message("Saved note %d", id);
    }

    @DeleteMapping("/notes/{id}")
    public R<Void> delete(@PathVariable long id) {
        // remove returns null when no note had the id, which chooses the error answer.
        return notes.remove(id) == null ? R.error("No note " + id) : R.<Void>ok().message("Deleted note %d", id);
    }

    @GetMapping("/notes")
    public R<R.PageData<Note>> page(@RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "20") int size) {
        List<Note> all = new ArrayList<>(notes.values());
        // from is held to the list size, so a page past the end gives an empty list: page 3 of
        // size 10 over 12 notes gives from = min(20, 12) = 12 and subList(12, 12).
        int from = Math.min((page - 1) * size, all.size());
        return R.page(page, size, all.size(), all.subList(from, Math.min(from + size, all.size())));
    }

    @GetMapping("/files/guide")
    public ResponseEntity<ByteArrayResource> guide() throws IOException {
        return R.file("guide.txt", IoStreamUtil.toByteArray(getClass().getResource("/example/guide.txt")));
    }

    @GetMapping("/files/notes")
    public ResponseEntity<StreamingResponseBody> export() throws IOException {
        // The text is gathered now, before the stream is written, joining texts in id order with
        // line breaks.
        String text = String.join("\n", notes.values().stream().map(Note::text).toList());
        return R.file("笔记 notes.txt", out -> out.write(text.getBytes(StandardCharsets.UTF_8)));
    }
}
