/*
 * Builds MarkwonVisitor instances from a builder and configuration supplied by the caller, adding
 * a block handler that starts each block on a new line. The static createBuilder gives a fresh
 * builder to pass into the constructor. Each create() call registers the handler on that same
 * shared builder and builds with new render props.
 */
package io.noties.markwon;

import androidx.annotation.NonNull;

import org.commonmark.node.Node;

/**
 * MarkwonVisitor custom visit factory
 *
 */
public class CustomVisitFactory extends MarkwonVisitorFactory {
    public MarkwonVisitor.Builder builder;
    public MarkwonConfiguration configuration;

    /**
     * CustomVisitFactory
     *
     * @param builder   builder
     * @param configuration   configuration
     */
    public CustomVisitFactory(@NonNull MarkwonVisitor.Builder builder, MarkwonConfiguration configuration) {
        this.builder = builder;
        this.configuration = configuration;
    }

    /**
     * createBuilder
     *
     * @return Builder
     */
    @NonNull
    public static MarkwonVisitor.Builder createBuilder() {
        return new MarkwonVisitorImpl.BuilderImpl();
    }

    @NonNull
    @Override
    public MarkwonVisitor create() {
        return builder.blockHandler(new MarkwonVisitor.BlockHandler() {
            @Override
            public void blockStart(@NonNull MarkwonVisitor visitor, @NonNull Node node) {
                visitor.ensureNewLine();
            }

            @Override
            public void blockEnd(@NonNull MarkwonVisitor visitor, @NonNull Node node) {
                // A newline follows a block only when a sibling comes after it, so the last block
                // leaves no trailing line break.
                if (visitor.hasNext(node)) {
                    visitor.ensureNewLine();
                }
            }
        }).build(configuration, new RenderPropsImpl());
    }
}
