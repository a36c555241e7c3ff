/*
 * Runs the example on a random port with its own in-memory H2 and drives NoteController over HTTP
 * with TestRestTemplate: notes through the post-rest paths and plain requests, two file downloads,
 * and the OpenAPI group made by ExampleApplication.
 */
package com.bradetor.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bradetor.util.IoStreamUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ContentDisposition;
import org.springframework.http.ResponseEntity;

@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.url=jdbc:h2:mem:web")
class ExampleWebTest {

    @Autowired
    TestRestTemplate http;

    @Test
    void notesAnswerWithRThroughPostRest() {
        // The POST to /post-rest/put/notes/7 reaches the PUT handler, whose message formats the id
        // into Saved note 7.
        assertEquals(Map.of("success", true, "message", "Saved note 7"),
                result(http.postForObject("/post-rest/put/notes/7", "first", Map.class)));
        assertEquals(Map.of("id", 7, "text", "first"), http.getForObject("/notes/7", Map.class).get("data"));
        // Page 1 of size 10 over a single note: pageNumber 1, pageSize 10, totalRow 1 and a list
        // holding that note.
        Map<?, ?> page = (Map<?, ?>) http.getForObject("/notes?page=1&size=10", Map.class).get("data");
        assertEquals(List.of(1, 10, 1, List.of(Map.of("id", 7, "text", "first"))),
                List.of(page.get("pageNumber"), page.get("pageSize"), page.get("totalRow"), page.get("data")));
        assertEquals(Map.of("success", true, "message", "Deleted note 7"),
                result(http.postForObject("/post-rest/delete/notes/7", null, Map.class)));
        // Once the note is deleted, get answers with R.error, which shows in the body as success
        // false.
        assertEquals(Map.of("success", false, "message", "No note 7"), result(http.getForObject("/notes/7", Map.class)));
    }

    @Test
    void filesDownloadWithTheirNames() throws Exception {
        ResponseEntity<byte[]> guide = http.getForEntity("/files/guide", byte[].class);
        // The download must match the resource byte for byte.
        assertArrayEquals(IoStreamUtil.toByteArray(getClass().getResourceAsStream("/example/guide.txt")), guide.getBody());

        // A plain PUT, unlike the post-rest path used above.
        http.put("/notes/1", "hello");
        ResponseEntity<String> notes = http.getForEntity("/files/notes", String.class);
        assertEquals("hello", notes.getBody());
        // ContentDisposition.parse decodes the header, so the name with its non-ASCII characters
        // and its space must come back whole.
        assertEquals("笔记 notes.txt", ContentDisposition.parse(notes.getHeaders().getFirst("Content-Disposition")).getFilename());
    }

    @Test
    void apiGroupListsTheController() {
        Map<?, ?> paths = (Map<?, ?>) http.getForObject("/v3/api-docs/example", Map.class).get("paths");
        // The example group must list each path that NoteController maps.
        assertTrue(paths.keySet().containsAll(Set.of("/notes/{id}", "/notes", "/files/guide", "/files/notes")));
    }

    /**
     * Keeps only success and message, so data and any other field of R play no part in the
     * comparison.
     */
    private static Map<?, ?> result(Map<?, ?> r) {
        return Map.of("success", r.get("success"), "message", r.get("message"));
    }
}
